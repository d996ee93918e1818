package de.garrovel.openapi.entity

import de.garrovel.openapi.jackson.Key

/**
 * The location of a parameter. The constant names are the values of "in", as ParseIn reads them
 * with valueOf.
 */
enum class In : Key {
    path,
    query,
    header,
    cookie;

    override val key get() = name
}
