package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.parser.field.Field
import de.garrovel.openapi.parser.jackson.Wrapper
import de.garrovel.openapi.parser.ref.ReferenceOrInstance

/**
 * Wraps the RequestBody companion's member extension parser so it can be passed as a function.
 */
private class RequestBodyParseRefOrEntityRef(private val receiver: RequestBody.Companion) : (Wrapper) -> Field<ReferenceOrInstance<RequestBody>> {
	override  fun invoke(p1: Wrapper): Field<ReferenceOrInstance<RequestBody>> {
		return with(receiver) { p1.parseReferenceOrEntityOpt() }
	}
}
