/*
 * Adapts Schema's companion parseReferenceOrEntityOpt into a function object; invoke forwards the
 * wrapper unchanged, exactly like the allOf and anyOf adapters.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class SchemaNotParseRefOrEntityRef(private val receiver: Schema.Companion) :
    (Wrapper) -> Field<ReferenceOrInstance<Schema>> {
  override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Schema>> =
      receiver.parseReferenceOrEntityOpt(wrapper)
}
