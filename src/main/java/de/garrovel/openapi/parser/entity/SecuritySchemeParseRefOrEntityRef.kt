package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

/**
 * Wraps the SecurityScheme companion's member extension parser so it can be passed as a function.
 */
private class SecuritySchemeParseRefOrEntityRef(private val receiver: SecurityScheme.Companion) : (Wrapper) -> Field<ReferenceOrInstance<SecurityScheme>> {
	override  fun invoke(p1: Wrapper): Field<ReferenceOrInstance<SecurityScheme>> {
		return with(receiver) { p1.parseReferenceOrEntityOpt() }
	}
}
