/*
 * Adapts Paths.Companion.parseEntityOpt into a Wrapper-to-Field<Paths> function value. It keeps no
 * state besides the companion it is given.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

class OpenApiPathsParseEntityOpt(
    private val companion: Paths.Companion
) :
    Function1<
            Wrapper,
            Field<Paths>> {
    override fun invoke(
        p1: Wrapper
    ): Field<Paths> {
        return companion.parseEntityOpt(p1)
    }
}
