/*
 * An OpenID Connect security scheme with an optional openIdConnectUrl and description; extensions
 * default to empty.
 */
package de.garrovel.openapi.simple.entity

import de.garrovel.openapi.simple.types.Extension

data class OpenIdConnectSecurityScheme(
    val openIdConnectUrl: String? = null,
    val description: String? = null,
    override val extensions: Map<String, Extension> = emptyMap(),
) : SecurityScheme
