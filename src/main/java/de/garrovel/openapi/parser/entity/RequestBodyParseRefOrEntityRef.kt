package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

/**
 * Wraps the RequestBody companion's parseReferenceOrEntityOpt so it can be passed as a function.
 */
internal class RequestBodyParseRefOrEntityRef(private val receiver: RequestBody.Companion) : (Wrapper) -> Field<ReferenceOrInstance<RequestBody>> {
	override  fun invoke(p1: Wrapper): Field<ReferenceOrInstance<RequestBody>> {
		return receiver.parseReferenceOrEntityOpt(p1)
	}
}
