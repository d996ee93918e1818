/*
 * Parses one Example reference-or-instance value by passing ExampleReferenceSingleParser to
 * getNullOrElse. ExampleReferenceMapParser applies it to each map value.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object ExampleReferenceOrNullParser : Function1<Wrapper, de.garrovel.openapi.field.Field<ReferenceOrInstance<Example>>> {
    override fun invoke(p1: Wrapper): de.garrovel.openapi.field.Field<ReferenceOrInstance<Example>> =
        p1.getNullOrElse(ExampleReferenceSingleParser)
}
