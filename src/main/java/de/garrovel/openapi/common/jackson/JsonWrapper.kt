package de.garrovel.openapi.common.jackson

/**
 * A value written as its string [key], as a JSON value or as an object key.
 */
interface JsonWrapper {
    val key: String
}
