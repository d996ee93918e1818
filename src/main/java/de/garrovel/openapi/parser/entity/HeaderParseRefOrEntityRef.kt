package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

/**
 * Function object exposing the Header companion's parseReferenceOrEntityOpt as a plain function.
 */
internal class HeaderParseRefOrEntityRef(private val receiver: Header.Companion) : (Wrapper) -> Field<ReferenceOrInstance<Header>> {
	override  fun invoke(p1: Wrapper): Field<ReferenceOrInstance<Header>> {
		return receiver.parseReferenceOrEntityOpt(p1)
	}
}
