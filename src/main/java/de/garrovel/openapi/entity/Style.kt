/*
 * Enumerates styles whose Key value is exactly the constant name, such as "deepObject".
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.jackson.Key

enum class Style : Key {
    form,
    spaceDelimited,
    pipeDelimited,
    deepObject;

    override val key get() = name
}
