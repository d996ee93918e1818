/*
 * Reads an ExampleJson Field by passing getSingle a new ExampleJsonEntityRef bound to the
 * ExampleJson companion on each call.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.jackson.Wrapper

internal object ExampleJsonEntityParser : Function1<Wrapper, de.garrovel.openapi.field.Field<ExampleJson>> {
    override fun invoke(p1: Wrapper): de.garrovel.openapi.field.Field<ExampleJson> =
        p1.getSingle(ExampleJsonEntityRef(ExampleJson.Companion))
}
