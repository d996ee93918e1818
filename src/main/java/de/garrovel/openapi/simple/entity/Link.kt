/*
 * A link to another operation, named either by operationId or by operationRef; parameters map
 * names to strings, requestBody is raw JSON, and server is optional.
 */
package de.garrovel.openapi.simple.entity

import com.fasterxml.jackson.databind.JsonNode
import de.garrovel.openapi.common.util.ParsedReference
import de.garrovel.openapi.simple.types.Extension
import de.garrovel.openapi.simple.util.Extensions

data class Link(
    val operationId: String? = null,
    val operationRef: String? = null,
    val parameters: Map<String, String> = emptyMap(),
    val requestBody: JsonNode? = null,
    val description: String? = null,
    val server: Server? = null,
    override val extensions: Map<String, Extension> = emptyMap(),
) : LinkOrRef, Extensions {
    companion object {
        /**
         * A parsed $ref is kept as a plain Reference typed as LinkOrRef.
         */
        fun fromReference(parsedReference: ParsedReference): LinkOrRef = Reference(parsedReference.ref)
    }
}
