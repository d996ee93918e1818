/*
 * Adapts MediaType.Companion.parseEntityOpt into a Wrapper-to-Field function value. It keeps no
 * state beyond the companion it is given.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

class HeaderMediaTypeParseEntityOpt(
    private val companion: MediaType.Companion
) :
        Function1<
                Wrapper,
                Field<MediaType>> {
    override fun invoke(p1: Wrapper): Field<MediaType> {
        return companion.parseEntityOpt(p1)
    }
}
