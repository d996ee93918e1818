/*
 * An HTTP security scheme with optional scheme name, bearerFormat and description; extensions
 * default to empty.
 */
package de.garrovel.openapi.simple.entity

import de.garrovel.openapi.simple.types.Extension

data class HTTPSecurityScheme(
    val scheme: String? = null,
    val bearerFormat: String? = null,
    val description: String? = null,
    override val extensions: Map<String, Extension> = emptyMap(),
) : SecurityScheme
