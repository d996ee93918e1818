/*
 * Adapts Schema's companion parseReferenceOrEntityOpt into a (Wrapper) ->
 * Field<ReferenceOrInstance<Schema>> function object.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class SchemaAllOfParseRefOrEntityRef(private val receiver: Schema.Companion) :
    (Wrapper) -> Field<ReferenceOrInstance<Schema>> {
  /**
   * Nothing here depends on allOf; the result is whatever parseReferenceOrEntityOpt returns for
   * this wrapper.
   */
  override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Schema>> =
      receiver.parseReferenceOrEntityOpt(wrapper)
}
