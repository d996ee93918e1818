package de.garrovel.openapi.simple.entity

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

/**
 * A reference to a schema, written and read as {"$ref": ref}.
 */
@JsonDeserialize(using = JsonDeserializer.None::class)
data class SchemaReference(
    @get:JsonProperty("\$ref") @param:JsonProperty("\$ref") val ref: String = ""
) : SchemaOrRef {
    companion object {
        /**
         * The reference to the schema of that name in the components.
         */
        fun fromName(name: String): SchemaReference = SchemaReference("#/components/schemas/$name")
    }
}
