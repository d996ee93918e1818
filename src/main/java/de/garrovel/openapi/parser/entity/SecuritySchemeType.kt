/*
 * Ties each literal type name to the parser that builds that kind of security scheme.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.parser.jackson.ReferenceParser

enum class SecuritySchemeType(val parser: ReferenceParser<out SecurityScheme>) {
    apiKey(APIKeySecurityScheme),
    http(HTTPSecurityScheme),
    oauth2(OAuth2SecurityScheme),
    openIdConnect(OpenIdConnectSecurityScheme),
}
