/*
 * Reads a string-keyed map of Example references or instances by giving getMap
 * ExampleReferenceOrNullParser as its value parser. Each value then passes through getNullOrElse,
 * getSingle and Example.Companion.parseReferenceOrEntityOpt, in that order.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object ExampleReferenceMapParser : Function1<Wrapper, de.garrovel.openapi.field.Field<Map<String,ReferenceOrInstance<Example>>>> {
    override fun invoke(p1: Wrapper): de.garrovel.openapi.field.Field<Map<String,ReferenceOrInstance<Example>>> =
        p1.getMap(ExampleReferenceOrNullParser)
}
