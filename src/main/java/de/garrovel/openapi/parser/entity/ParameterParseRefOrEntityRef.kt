package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

/**
 * Wraps the Parameter companion's parseReferenceOrEntityOpt so it can be passed as a function.
 */
internal class ParameterParseRefOrEntityRef(private val receiver: Parameter.Companion) : (Wrapper) -> Field<ReferenceOrInstance<Parameter>> {
	override  fun invoke(p1: Wrapper): Field<ReferenceOrInstance<Parameter>> {
		return receiver.parseReferenceOrEntityOpt(p1)
	}
}
