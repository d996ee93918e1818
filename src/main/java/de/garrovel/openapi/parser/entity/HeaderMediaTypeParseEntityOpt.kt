package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.parser.field.Field
import de.garrovel.openapi.parser.jackson.Wrapper

/**
 * Exposes MediaType.Companion.parseEntityOpt as a function value from a Wrapper to a Field.
 */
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
