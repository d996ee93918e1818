/*
 * An OAuth2 security scheme that holds only a description and extensions.
 */
package de.garrovel.openapi.simple.entity

import de.garrovel.openapi.simple.types.Extension

data class OAuth2SecurityScheme(
    val description: String? = null,
    override val extensions: Map<String, Extension> = emptyMap(),
) : SecurityScheme
