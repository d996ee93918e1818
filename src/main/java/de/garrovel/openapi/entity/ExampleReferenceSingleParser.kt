/*
 * Feeds getSingle an ExampleReferenceRef bound to Example.Companion. A new ref object is created
 * per invocation and holds nothing but the companion.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object ExampleReferenceSingleParser : Function1<Wrapper, de.garrovel.openapi.field.Field<ReferenceOrInstance<Example>>> {
    override fun invoke(p1: Wrapper): de.garrovel.openapi.field.Field<ReferenceOrInstance<Example>> =
        p1.getSingle(ExampleReferenceRef(Example.Companion))
}
