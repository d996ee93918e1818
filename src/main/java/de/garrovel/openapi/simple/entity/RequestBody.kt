/*
 * A request body with content keyed by ContentType; required defaults to false, and fromReference
 * keeps a parsed $ref as a plain Reference.
 */
package de.garrovel.openapi.simple.entity

import de.garrovel.openapi.common.types.ContentType
import de.garrovel.openapi.common.util.ParsedReference
import de.garrovel.openapi.simple.types.Extension
import de.garrovel.openapi.simple.util.Extensions

data class RequestBody(
    val description: String? = null,
    val content: Map<ContentType, MediaType> = emptyMap(),
    val required: Boolean = false,
    override val extensions: Map<String, Extension> = emptyMap(),
) : RequestBodyOrRef, Extensions {
    companion object {
        fun fromReference(parsedReference: ParsedReference): RequestBodyOrRef = Reference(parsedReference.ref)
    }
}
