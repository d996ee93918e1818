package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

/**
 * Function object exposing the Schema companion's member extension parser as a plain function.
 */
private class SchemaParseRefOrEntityRef(private val receiver: Schema.Companion) : (Wrapper) -> Field<ReferenceOrInstance<Schema>> {
	override  fun invoke(p1: Wrapper): Field<ReferenceOrInstance<Schema>> {
		return with(receiver) { p1.parseReferenceOrEntityOpt() }
	}
}
