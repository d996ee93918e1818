/*
 * Enumerates header styles, each using its constant name as its key.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.jackson.Key

enum class HeaderStyle : Key {
    simple;
    override val key: String
        get() = name
}
