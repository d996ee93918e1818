package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

/**
 * Wraps the Example companion's parseReferenceOrEntityOpt so it can be passed as a function.
 */
internal class ExampleParseRefOrEntityRef(private val receiver: Example.Companion) : (Wrapper) -> Field<ReferenceOrInstance<Example>> {
	override  fun invoke(p1: Wrapper): Field<ReferenceOrInstance<Example>> {
		return receiver.parseReferenceOrEntityOpt(p1)
	}
}
