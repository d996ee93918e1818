/*
 * Built by ComponentsHeaderSingle, invoke passes the Wrapper unchanged to the stored companion's
 * parseReferenceOrEntityOpt and returns that Field directly, without any null handling of its own.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

/**
 * Bound reference to Header.Companion::parseReferenceOrEntityOpt; holds only the companion.
 */
internal class ComponentsHeaderReference(
    private val companion: Header.Companion
) : Function1<Wrapper, Field<ReferenceOrInstance<Header>>> {
    override fun invoke(p1: Wrapper) = companion.parseReferenceOrEntityOpt(p1)
}
