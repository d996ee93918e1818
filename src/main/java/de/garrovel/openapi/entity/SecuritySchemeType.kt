/*
 * Maps each security scheme type string, matched exactly by constant name, to the parser of its
 * concrete scheme.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.jackson.ReferenceParser

enum class SecuritySchemeType(val parser: ReferenceParser<out SecurityScheme>) {
    apiKey(APIKeySecurityScheme),
    http(HTTPSecurityScheme),
    oauth2(OAuth2SecurityScheme),
    openIdConnect(OpenIdConnectSecurityScheme)
}
