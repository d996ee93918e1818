/*
 * Adapts Schema.Companion.parseReferenceOrEntityOpt into a Wrapper-to-Field function value typed
 * ReferenceOrInstance<Schema>. The wrapper is forwarded unchanged, so any parsing or error
 * handling stays in the companion.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

class HeaderSchemaParseReferenceOrEntityOpt(
    private val companion: Schema.Companion
) :
        Function1<
                Wrapper,
                Field<ReferenceOrInstance<Schema>>> {
    override fun invoke(p1: Wrapper): Field<ReferenceOrInstance<Schema>> {
        return companion.parseReferenceOrEntityOpt(p1)
    }
}
