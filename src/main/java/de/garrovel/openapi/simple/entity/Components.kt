package de.garrovel.openapi.simple.entity

import de.garrovel.openapi.simple.types.Extension
import de.garrovel.openapi.simple.util.Extensions

/**
 * The named components of a document; a Resolver looks references up here.
 */
data class Components(
    val schemas: Map<String, SchemaOrRef> = emptyMap(),
    val responses: Map<String, ResponseOrRef> = emptyMap(),
    val parameters: Map<String, ParameterOrRef> = emptyMap(),
    val examples: Map<String, ExampleOrRef> = emptyMap(),
    val requestBodies: Map<String, RequestBodyOrRef> = emptyMap(),
    val headers: Map<String, HeaderOrRef> = emptyMap(),
    val securitySchemes: Map<String, SecuritySchemeOrRef> = emptyMap(),
    val links: Map<String, LinkOrRef> = emptyMap(),
    val callbacks: Map<String, CallbackOrRef> = emptyMap(),
    override val extensions: Map<String, Extension> = emptyMap(),
) : Extensions
