/*
 * Adapts Example.Companion.parseReferenceOrEntityOpt into a Wrapper-to-Field function value. The
 * result is typed ReferenceOrInstance<Example>, and invoke forwards the wrapper unchanged without
 * adding any handling of its own.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

class HeaderExampleParseReferenceOrEntityOpt(
    private val companion: Example.Companion
) :
    Function1<
            Wrapper,
            Field<ReferenceOrInstance<Example>>> {
    override fun invoke(
        p1: Wrapper
    ): Field<ReferenceOrInstance<Example>> {
        return companion.parseReferenceOrEntityOpt(p1)
    }
}
