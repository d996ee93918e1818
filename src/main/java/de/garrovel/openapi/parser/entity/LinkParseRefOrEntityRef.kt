package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

/**
 * Function object exposing the Link companion's member extension parser as a plain function.
 */
private class LinkParseRefOrEntityRef(private val receiver: Link.Companion) : (Wrapper) -> Field<ReferenceOrInstance<Link>> {
	override  fun invoke(p1: Wrapper): Field<ReferenceOrInstance<Link>> {
		return with(receiver) { p1.parseReferenceOrEntityOpt() }
	}
}
