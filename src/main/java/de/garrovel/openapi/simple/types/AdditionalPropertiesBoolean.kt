/*
 * Singleton that stands for additionalProperties set to true; its value is always true.
 */
package de.garrovel.openapi.simple.types

data object AdditionalPropertiesBoolean: AdditionalProperties {
    const val value = true
}
