/*
 * Wraps the given companion's parseEntityOpt as a function value, so getSingle can take it as a
 * parser.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

class ComponentsEntityOptParser(private val companion: Components.Companion): (Wrapper) -> Field<Components> {
    override operator fun invoke(wrapper: Wrapper): Field<Components> =
        companion.parseEntityOpt(wrapper)
}
