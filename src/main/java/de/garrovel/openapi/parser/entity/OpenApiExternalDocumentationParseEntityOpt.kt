/*
 * Adapts ExternalDocumentation.Companion.parseEntityOpt into a Wrapper-to-Field function value.
 * The wrapper is forwarded unchanged, and the companion's result is returned as is.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

class OpenApiExternalDocumentationParseEntityOpt(
    private val companion: ExternalDocumentation.Companion
) :
    Function1<
            Wrapper,
            Field<ExternalDocumentation>> {
    override fun invoke(
        p1: Wrapper
    ): Field<ExternalDocumentation> {
        return companion.parseEntityOpt(p1)
    }
}
