/*
 * Adapts Info.Companion.parseEntityOpt into a Wrapper-to-Field<Info> function value, and keeps no
 * state besides the companion.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

class OpenApiInfoParseEntityOpt(
    private val companion: Info.Companion
) :
    Function1<
            Wrapper,
            Field<Info>> {
    override fun invoke(p1: Wrapper): Field<Info> {
        return companion.parseEntityOpt(p1)
    }
}
