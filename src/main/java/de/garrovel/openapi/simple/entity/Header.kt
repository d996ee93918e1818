/*
 * A header, as held in the header maps of Response and Encoding. Unlike Parameter, style is never
 * null and defaults to HeaderStyle.Simple, while explode stays null when unset. Schema and content
 * are both optional, and example is kept as raw JSON.
 */
package de.garrovel.openapi.simple.entity

import com.fasterxml.jackson.databind.JsonNode
import de.garrovel.openapi.common.types.ContentType
import de.garrovel.openapi.common.types.HeaderStyle
import de.garrovel.openapi.common.util.ParsedReference
import de.garrovel.openapi.simple.types.Extension
import de.garrovel.openapi.simple.util.Extensions

data class Header(
    val description: String? = null,
    val required: Boolean = false,
    val deprecated: Boolean = false,
    val allowEmptyValue: Boolean = false,
    val style: HeaderStyle = HeaderStyle.Simple,
    val explode: Boolean? = null,
    val allowReserved: Boolean = false,
    val schema: SchemaOrRef? = null,
    val content: Map<ContentType, MediaType> = emptyMap(),
    val example: JsonNode? = null,
    val examples: Map<String, ExampleOrRef> = emptyMap(),
    override val extensions: Map<String, Extension> = emptyMap(),
) : HeaderOrRef, Extensions {
    companion object {
        /**
         * A parsed $ref becomes a plain Reference, so one header map can hold inline headers and
         * references side by side.
         */
        fun fromReference(parsedReference: ParsedReference): HeaderOrRef = Reference(parsedReference.ref)
    }
}
