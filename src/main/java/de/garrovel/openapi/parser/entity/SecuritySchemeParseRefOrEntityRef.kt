package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

/**
 * Wraps the SecurityScheme companion's parseReferenceOrEntityOpt so it can be passed as a function.
 */
internal class SecuritySchemeParseRefOrEntityRef(private val receiver: SecurityScheme.Companion) : (Wrapper) -> Field<ReferenceOrInstance<SecurityScheme>> {
	override  fun invoke(p1: Wrapper): Field<ReferenceOrInstance<SecurityScheme>> {
		return receiver.parseReferenceOrEntityOpt(p1)
	}
}
