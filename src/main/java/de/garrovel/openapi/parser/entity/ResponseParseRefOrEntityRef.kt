package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

/**
 * Wraps the Response companion's parseReferenceOrEntityOpt so it can be passed as a function.
 */
internal class ResponseParseRefOrEntityRef(private val receiver: Response.Companion) : (Wrapper) -> Field<ReferenceOrInstance<Response>> {
	override  fun invoke(p1: Wrapper): Field<ReferenceOrInstance<Response>> {
		return receiver.parseReferenceOrEntityOpt(p1)
	}
}
