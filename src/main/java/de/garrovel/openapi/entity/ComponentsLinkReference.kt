/*
 * Built by ComponentsLinkSingle, invoke passes the Wrapper unchanged to the stored companion's
 * parseReferenceOrEntityOpt and returns that Field directly, with no null handling.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

/**
 * Bound reference to Link.Companion::parseReferenceOrEntityOpt; holds only the companion.
 */
internal class ComponentsLinkReference(
    private val companion: Link.Companion
) : Function1<Wrapper, Field<ReferenceOrInstance<Link>>> {
    override fun invoke(p1: Wrapper) = companion.parseReferenceOrEntityOpt(p1)
}
