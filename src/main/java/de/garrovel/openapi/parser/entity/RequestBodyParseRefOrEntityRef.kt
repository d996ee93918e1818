package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

/**
 * Wraps the RequestBody companion's member extension parser so it can be passed as a function.
 */
private class RequestBodyParseRefOrEntityRef(private val receiver: RequestBody.Companion) : (Wrapper) -> Field<ReferenceOrInstance<RequestBody>> {
	override  fun invoke(p1: Wrapper): Field<ReferenceOrInstance<RequestBody>> {
		return with(receiver) { p1.parseReferenceOrEntityOpt() }
	}
}
