/*
 * Marks the two shapes an additionalProperties value can take, and sends Jackson through the
 * custom serializer and deserializer.
 */
package de.garrovel.openapi.simple.types

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize

@JsonSerialize(using = AdditionalPropertiesSerializer::class)
@JsonDeserialize(using = AdditionalPropertiesDeserializer::class)
sealed interface AdditionalProperties
