/*
 * An API-key security scheme; every member has a default, so missing properties stay null or
 * empty.
 */
package de.garrovel.openapi.simple.entity

import de.garrovel.openapi.common.types.InApiKey
import de.garrovel.openapi.simple.types.Extension

data class APIKeySecurityScheme(
    val name: String? = null,
    val `in`: InApiKey? = null,
    val description: String? = null,
    override val extensions: Map<String, Extension> = emptyMap(),
) : SecurityScheme
