/*
 * Converts parsed security schemes, or references to them, into the simple entity model. The
 * reference-or-instance entry point unwraps an instance and passes it to the type dispatcher,
 * which picks the matching per-type converter. A reference instead becomes a simple scheme built
 * from its parsed reference. Each per-type converter copies its own fields and converts extensions
 * with the shared toSimple helper.
 */
package de.garrovel.openapi.common.converter.simple

import de.garrovel.openapi.parser.entity.APIKeySecurityScheme
import de.garrovel.openapi.parser.entity.HTTPSecurityScheme
import de.garrovel.openapi.parser.entity.OAuth2SecurityScheme
import de.garrovel.openapi.parser.entity.OpenIdConnectSecurityScheme
import de.garrovel.openapi.parser.entity.SecurityScheme
import de.garrovel.openapi.refs.Instance
import de.garrovel.openapi.refs.Reference
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.simple.entity.SecuritySchemeOrRef

fun ReferenceOrInstance<SecurityScheme>.toSimple(): SecuritySchemeOrRef {
    // Because this when is used as an expression, it must cover every case of ReferenceOrInstance,
    // so the code only compiles while Instance and Reference are handled.
    return when (val refOrInstance = this) {
        is Instance -> refOrInstance.referenced.toSimple()
        is Reference -> de.garrovel.openapi.simple.entity.SecurityScheme.fromReference(refOrInstance.parsedReference)
    }
}

fun SecurityScheme.toSimple(): SecuritySchemeOrRef {
    // Dispatch is on the runtime scheme type. Each branch calls the overload for that concrete
    // type, not this function again.
    return when (val scheme = this) {
        is APIKeySecurityScheme -> scheme.toSimple()
        is HTTPSecurityScheme -> scheme.toSimple()
        is OAuth2SecurityScheme -> scheme.toSimple()
        is OpenIdConnectSecurityScheme -> scheme.toSimple()
    }
}

fun APIKeySecurityScheme.toSimple(): SecuritySchemeOrRef {
    return de.garrovel.openapi.simple.entity.APIKeySecurityScheme(
        name = name,
        `in` = `in`,
        description = description,
        extensions = extensions.toSimple()
    )
}

fun HTTPSecurityScheme.toSimple(): SecuritySchemeOrRef {
    return de.garrovel.openapi.simple.entity.HTTPSecurityScheme(
        scheme = scheme,
        bearerFormat = bearerFormat,
        description = description,
        extensions = extensions.toSimple()
    )
}

fun OAuth2SecurityScheme.toSimple(): SecuritySchemeOrRef {
    // Only description and extensions are carried over for OAuth2; no other field of the parsed
    // scheme reaches the simple entity.
    return de.garrovel.openapi.simple.entity.OAuth2SecurityScheme(
        description = description,
        extensions = extensions.toSimple()
    )
}

fun OpenIdConnectSecurityScheme.toSimple(): SecuritySchemeOrRef {
    // openIdConnectUrl is copied unchanged, with no parsing or validation.
    return de.garrovel.openapi.simple.entity.OpenIdConnectSecurityScheme(
        openIdConnectUrl = openIdConnectUrl,
        description = description,
        extensions = extensions.toSimple()
    )
}
