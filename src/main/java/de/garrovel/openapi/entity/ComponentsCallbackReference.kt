/*
 * Built by ComponentsCallbackSingle, invoke passes the Wrapper unchanged to the stored companion's
 * parseReferenceOrEntityOpt and returns that Field directly, without any null handling of its own.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

/**
 * Bound reference to Callback.Companion::parseReferenceOrEntityOpt; holds only the companion.
 */
internal class ComponentsCallbackReference(
    private val companion: Callback.Companion
) : Function1<Wrapper, Field<ReferenceOrInstance<Callback>>> {
    override fun invoke(p1: Wrapper) = companion.parseReferenceOrEntityOpt(p1)
}
