/*
 * Adapts Components.Companion.parseEntityOpt into a Wrapper-to-Field<Components> function value.
 * It keeps no state besides the companion.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

class OpenApiComponentsParseEntityOpt(
    private val companion: Components.Companion
) :
    Function1<
            Wrapper,
            Field<Components>> {
    override fun invoke(
        p1: Wrapper
    ): Field<Components> {
        return companion.parseEntityOpt(p1)
    }
}
