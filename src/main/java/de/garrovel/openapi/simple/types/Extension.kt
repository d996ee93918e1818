/*
 * Holds the value of a single extension entry, which may be anything and is null by default.
 */
package de.garrovel.openapi.simple.types

data class Extension(
    val value: Any? = null
)
