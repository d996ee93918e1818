/*
 * Reads additionalProperties from JSON into either the boolean singleton or a wrapped schema.
 */
package de.garrovel.openapi.simple.types

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer

import de.garrovel.openapi.simple.entity.SchemaOrRef

internal class AdditionalPropertiesDeserializer : JsonDeserializer<AdditionalProperties>() {
    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): AdditionalProperties {
        // Text that reads "true" selects the singleton. Any other value, such as an object, is
        // parsed as a SchemaOrRef and wrapped.
        val value = p.valueAsString
        return if(value == "true") AdditionalPropertiesBoolean else AdditionalPropertiesSchema(p.readValueAs(SchemaOrRef::class.java))
    }

}
