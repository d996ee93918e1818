package de.garrovel.openapi.simple.entity

import com.fasterxml.jackson.databind.JsonNode
import de.garrovel.openapi.simple.types.Extension
import de.garrovel.openapi.simple.util.Extensions

/**
 * A whole document. Lists and maps are never null; a missing part is empty.
 */
data class OpenApi(
    val openapi: String? = null,
    val info: Info = Info(),
    val externalDocs: ExternalDocumentation? = null,
    val servers: List<Server> = emptyList(),
    val security: List<JsonNode> = emptyList(),
    val tags: List<Tag> = emptyList(),
    val paths: Paths = Paths(),
    val components: Components = Components(),
    override val extensions: Map<String, Extension> = emptyMap(),
) : Extensions
