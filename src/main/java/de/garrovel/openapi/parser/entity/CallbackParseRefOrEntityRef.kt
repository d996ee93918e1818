package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

/**
 * Wraps the Callback companion's parseReferenceOrEntityOpt so it can be passed as a function.
 */
internal class CallbackParseRefOrEntityRef(private val receiver: Callback.Companion) : (Wrapper) -> Field<ReferenceOrInstance<Callback>> {
	override  fun invoke(p1: Wrapper): Field<ReferenceOrInstance<Callback>> {
		return receiver.parseReferenceOrEntityOpt(p1)
	}
}
