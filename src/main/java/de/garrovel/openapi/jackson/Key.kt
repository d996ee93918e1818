package de.garrovel.openapi.jackson

/**
 * A value written as a JSON object key.
 */
interface Key {
    val key: String
}
