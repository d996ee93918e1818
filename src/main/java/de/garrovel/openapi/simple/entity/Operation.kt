package de.garrovel.openapi.simple.entity

import com.fasterxml.jackson.databind.JsonNode
import de.garrovel.openapi.common.types.ResponseStatusCode
import de.garrovel.openapi.common.types.TagRef
import de.garrovel.openapi.simple.types.Extension
import de.garrovel.openapi.simple.util.Extensions

/**
 * security stays null when the operation declares none, so that the document's security applies.
 */
data class Operation(
    val tags: List<TagRef> = emptyList(),
    val summary: String? = null,
    val description: String? = null,
    val externalDocs: ExternalDocumentation? = null,
    val operationId: String? = null,
    val parameters: List<ParameterOrRef> = emptyList(),
    val requestBody: RequestBodyOrRef? = null,
    val responses: Map<ResponseStatusCode, ResponseOrRef> = emptyMap(),
    val callbacks: Map<String, CallbackOrRef> = emptyMap(),
    val deprecated: Boolean = false,
    val security: List<JsonNode>? = null,
    val servers: List<Server> = emptyList(),
    override val extensions: Map<String, Extension> = emptyMap(),
) : Extensions
