/*
 * A schema discriminator: a property name plus a string-to-string mapping, empty when absent.
 */
package de.garrovel.openapi.simple.entity

data class Discriminator(
    val propertyName: String? = null,
    val mapping: Map<String, String> = emptyMap(),
)
