/*
 * The content of one media type: a schema or schema reference, a raw example, named examples and
 * per-property encodings, each empty by default.
 */
package de.garrovel.openapi.simple.entity

import com.fasterxml.jackson.databind.JsonNode
import de.garrovel.openapi.simple.types.Extension
import de.garrovel.openapi.simple.util.Extensions

data class MediaType(
    val schema: SchemaOrRef? = null,
    val example: JsonNode? = null,
    val examples: Map<String, ExampleOrRef> = emptyMap(),
    val encoding: Map<String, Encoding> = emptyMap(),
    override val extensions: Map<String, Extension> = emptyMap(),
) : Extensions
