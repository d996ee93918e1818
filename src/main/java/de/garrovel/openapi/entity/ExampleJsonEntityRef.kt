/*
 * Binds the ExampleJson companion so its parseEntityOpt can be handed to getSingle as a
 * Wrapper-to-Field function.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.jackson.Wrapper

internal class ExampleJsonEntityRef(
    private val companion: ExampleJson.Companion
) : Function1<Wrapper, de.garrovel.openapi.field.Field<ExampleJson>> {
    override fun invoke(p1: Wrapper): de.garrovel.openapi.field.Field<ExampleJson> = companion.parseEntityOpt(p1)
}
