package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.parser.field.Field
import de.garrovel.openapi.parser.jackson.Wrapper
import de.garrovel.openapi.parser.ref.ReferenceOrInstance

/**
 * Uses parseReferenceOrEntityOpt, so the Field wraps ReferenceOrInstance rather than Schema
 * itself.
 */
internal class SchemaParseReferenceRef(val receiver: Schema.Companion) : (@ParameterName("wrapper") Wrapper) -> Field<ReferenceOrInstance<Schema>> {
  override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Schema>> = receiver.parseReferenceOrEntityOpt(wrapper)
}
