/*
 * Wraps Schema's companion parseReferenceOrEntityOpt as a (Wrapper) ->
 * Field<ReferenceOrInstance<Schema>> function object.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class SchemaItemsParseRefOrEntityRef(private val receiver: Schema.Companion) :
    (Wrapper) -> Field<ReferenceOrInstance<Schema>> {
  /**
   * The items name plays no part; the wrapper is forwarded unchanged, matching the other Schema
   * adapters.
   */
  override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Schema>> =
      receiver.parseReferenceOrEntityOpt(wrapper)
}
