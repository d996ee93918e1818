/*
 * A response with its headers, content keyed by ContentType, and links; each header and each link
 * may be inline or a reference.
 */
package de.garrovel.openapi.simple.entity

import de.garrovel.openapi.common.types.ContentType
import de.garrovel.openapi.common.util.ParsedReference
import de.garrovel.openapi.simple.types.Extension
import de.garrovel.openapi.simple.util.Extensions

data class Response(
    val description: String? = null,
    val headers: Map<String, HeaderOrRef> = emptyMap(),
    val content: Map<ContentType, MediaType> = emptyMap(),
    val links: Map<String, LinkOrRef> = emptyMap(),
    override val extensions: Map<String, Extension> = emptyMap(),
) : ResponseOrRef, Extensions {
    companion object {
        /**
         * A parsed $ref becomes a plain Reference typed as ResponseOrRef.
         */
        fun fromReference(parsedReference: ParsedReference): ResponseOrRef = Reference(parsedReference.ref)
    }
}
