package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

/**
 * Function object exposing the Schema companion's parseReferenceOrEntityOpt as a plain function.
 */
internal class SchemaParseRefOrEntityRef(private val receiver: Schema.Companion) : (Wrapper) -> Field<ReferenceOrInstance<Schema>> {
	override  fun invoke(p1: Wrapper): Field<ReferenceOrInstance<Schema>> {
		return receiver.parseReferenceOrEntityOpt(p1)
	}
}
