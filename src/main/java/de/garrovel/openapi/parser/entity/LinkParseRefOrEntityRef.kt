package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

/**
 * Function object exposing the Link companion's parseReferenceOrEntityOpt as a plain function.
 */
internal class LinkParseRefOrEntityRef(private val receiver: Link.Companion) : (Wrapper) -> Field<ReferenceOrInstance<Link>> {
	override  fun invoke(p1: Wrapper): Field<ReferenceOrInstance<Link>> {
		return receiver.parseReferenceOrEntityOpt(p1)
	}
}
