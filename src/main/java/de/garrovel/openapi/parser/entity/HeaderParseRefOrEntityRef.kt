package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.parser.field.Field
import de.garrovel.openapi.parser.jackson.Wrapper
import de.garrovel.openapi.parser.ref.ReferenceOrInstance

/**
 * Function object exposing the Header companion's member extension parser as a plain function.
 */
private class HeaderParseRefOrEntityRef(private val receiver: Header.Companion) : (Wrapper) -> Field<ReferenceOrInstance<Header>> {
	override  fun invoke(p1: Wrapper): Field<ReferenceOrInstance<Header>> {
		return with(receiver) { p1.parseReferenceOrEntityOpt() }
	}
}
