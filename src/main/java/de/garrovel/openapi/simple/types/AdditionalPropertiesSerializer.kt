/*
 * Writes additionalProperties back to JSON and mirrors the deserializer.
 */
package de.garrovel.openapi.simple.types

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider

internal class AdditionalPropertiesSerializer : JsonSerializer<AdditionalProperties>() {
    override fun serialize(
        value: AdditionalProperties,
        gen: JsonGenerator,
        serializers: SerializerProvider
    ) {
        // The singleton is written as a literal true. A schema goes to Jackson's own serialization
        // of SchemaOrRef, so a round trip keeps the shape that was read.
        when (value) {
            AdditionalPropertiesBoolean -> gen.writeBoolean(true)
            is AdditionalPropertiesSchema -> gen.writeObject(value.schemaOrRef)
        }
    }
}
