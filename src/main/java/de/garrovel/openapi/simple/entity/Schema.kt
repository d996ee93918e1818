/*
 * A schema of the simple model. Bounds that are absent stay null, while the lower bounds
 * minLength, minItems and minProperties default to 0 and the boolean flags default to false. Each
 * sub-schema in not, allOf, oneOf, anyOf, items and properties may be an inline Schema or a
 * SchemaReference. required and enum are sets, so duplicate entries collapse.
 * JsonDeserializer.None overrides the SchemaOrRefDeserializer that SchemaOrRef declares, so the
 * readTreeAsValue call in that deserializer reaches Jackson's bean deserializer instead of calling
 * itself again.
 */
package de.garrovel.openapi.simple.entity

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import de.garrovel.openapi.common.types.SchemaType
import de.garrovel.openapi.common.util.ParsedReference
import de.garrovel.openapi.simple.types.AdditionalProperties
import de.garrovel.openapi.simple.types.Extension
import de.garrovel.openapi.simple.util.Extensions

/**
 * Read and written by Jackson as a plain bean; null members are not written, so a written schema
 * reads back equal.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(using = JsonDeserializer.None::class)
data class Schema(
    val title: String? = null,
    val multipleOf: Double? = null,
    val maximum: Int? = null,
    val exclusiveMaximum: Boolean = false,
    val minimum: Int? = null,
    val exclusiveMinimum: Boolean = false,
    val maxLength: Int? = null,
    val minLength: Int = 0,
    val pattern: String? = null,
    val maxItems: Int? = null,
    val minItems: Int = 0,
    val uniqueItems: Boolean = false,
    val maxProperties: Int? = null,
    val minProperties: Int = 0,
    val required: Set<String> = emptySet(),
    val `enum`: Set<String> = emptySet(),
    val type: SchemaType? = null,
    val not: SchemaOrRef? = null,
    val allOf: List<SchemaOrRef> = emptyList(),
    val oneOf: List<SchemaOrRef> = emptyList(),
    val anyOf: List<SchemaOrRef> = emptyList(),
    val items: SchemaOrRef? = null,
    val properties: Map<String, SchemaOrRef> = emptyMap(),
    val additionalProperties: AdditionalProperties? = null,
    val description: String? = null,
    val format: String? = null,
    val default: JsonNode? = null,
    val nullable: Boolean = false,
    val discriminator: Discriminator? = null,
    val readOnly: Boolean = false,
    val writeOnly: Boolean = false,
    val example: JsonNode? = null,
    val externalDocs: ExternalDocumentation? = null,
    val deprecated: Boolean = false,
    val xml: JsonNode? = null,
    override val extensions: Map<String, Extension> = emptyMap(),
) : SchemaOrRef, Extensions {
    companion object {
        /**
         * A parsed $ref becomes a SchemaReference rather than the plain Reference the other
         * components use, because Reference does not implement SchemaOrRef.
         */
        fun fromReference(parsedReference: ParsedReference): SchemaOrRef = SchemaReference(parsedReference.ref)
    }
}
