/*
 * Adapts SecurityRequirement.Companion.parseEntityOpt into a Wrapper-to-Field function value. The
 * wrapper is forwarded unchanged, and the companion's result is returned as is.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

class OpenApiSecurityRequirementParseEntityOpt(
    private val companion: SecurityRequirement.Companion
) :
    Function1<
            Wrapper,
            Field<SecurityRequirement>> {
    override fun invoke(
        p1: Wrapper
    ): Field<SecurityRequirement> {
        return companion.parseEntityOpt(p1)
    }
}
