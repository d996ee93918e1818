/*
 * Middle step of the ExampleJson chain: getSingle here receives ExampleJsonEntityParser, which
 * calls getSingle again with the companion-bound ref.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.jackson.Wrapper

internal object ExampleJsonSingleParser : Function1<Wrapper, de.garrovel.openapi.field.Field<ExampleJson>> {
    override fun invoke(p1: Wrapper): de.garrovel.openapi.field.Field<ExampleJson> =
        p1.getSingle(ExampleJsonEntityParser)
}
