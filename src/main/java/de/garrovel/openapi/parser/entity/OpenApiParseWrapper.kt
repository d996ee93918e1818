/*
 * Adapts OpenApi.Companion.parseWrapperWithExtensions into a three-argument function value. It
 * takes the wrapper, an extensions field and a set of strings, and returns an OpenApi.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

class OpenApiParseWrapper(
    private val companion: OpenApi.Companion
) :
    Function3<
            Wrapper,
            Field<Map<String, Extension>>,
            Set<String>,
            OpenApi> {
    override fun invoke(
        p1: Wrapper,
        p2: Field<Map<String, Extension>>,
        p3: Set<String>
    ): OpenApi {
        // The three arguments are forwarded in the order received, so the companion's parameter
        // order must match.
        return companion.parseWrapperWithExtensions(p1, p2, p3)
    }
}
