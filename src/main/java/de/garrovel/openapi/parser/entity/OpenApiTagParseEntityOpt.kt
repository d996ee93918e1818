/*
 * Adapts Tag.Companion.parseEntityOpt into a Wrapper-to-Field<Tag> function value, and keeps no
 * state besides the companion.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

class OpenApiTagParseEntityOpt(
    private val companion: Tag.Companion
) :
    Function1<
            Wrapper,
            Field<Tag>> {
    override fun invoke(
        p1: Wrapper
    ): Field<Tag> {
        return companion.parseEntityOpt(p1)
    }
}
