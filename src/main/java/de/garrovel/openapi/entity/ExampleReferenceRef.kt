/*
 * Binds Example.Companion so its parseReferenceOrEntityOpt can be passed on as a Wrapper-to-Field
 * function. ExampleReferenceSingleParser builds a new instance of it on each call.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class ExampleReferenceRef(
    private val companion: Example.Companion
) : Function1<Wrapper, de.garrovel.openapi.field.Field<ReferenceOrInstance<Example>>> {
    override fun invoke(p1: Wrapper): de.garrovel.openapi.field.Field<ReferenceOrInstance<Example>> =
        companion.parseReferenceOrEntityOpt(p1)
}
