/*
 * Adapts Schema's companion so its reference-or-entity parser can be passed as a (Wrapper) ->
 * Field function.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

/**
 * Each call just delegates.
 */
internal class SchemaParseReferenceRef(val receiver: Schema.Companion) : (@ParameterName("wrapper") Wrapper) -> Field<ReferenceOrInstance<Schema>> {
  override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Schema>> = receiver.parseReferenceOrEntityOpt(wrapper)
}
