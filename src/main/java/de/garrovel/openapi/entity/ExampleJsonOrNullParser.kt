/*
 * Reads an ExampleJson Field through getSingle with ExampleJsonSingleParser, so one call nests
 * getSingle three deep before reaching parseEntityOpt.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.jackson.Wrapper

internal object ExampleJsonOrNullParser : Function1<Wrapper, de.garrovel.openapi.field.Field<ExampleJson>> {
    override fun invoke(p1: Wrapper): de.garrovel.openapi.field.Field<ExampleJson> =
        p1.getSingle(ExampleJsonSingleParser)
}
