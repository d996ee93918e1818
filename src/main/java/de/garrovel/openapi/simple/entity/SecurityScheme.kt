package de.garrovel.openapi.simple.entity

import de.garrovel.openapi.common.util.ParsedReference
import de.garrovel.openapi.simple.util.Extensions

/**
 * The four kinds of security scheme; the class tells the kind.
 */
sealed interface SecurityScheme : SecuritySchemeOrRef, Extensions {
    companion object {
        fun fromReference(parsedReference: ParsedReference): SecuritySchemeOrRef = Reference(parsedReference.ref)
    }
}
