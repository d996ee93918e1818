/*
 * Exposes Schema's companion parseReferenceOrEntityOpt as a (Wrapper) ->
 * Field<ReferenceOrInstance<Schema>> value; any difference from the other Schema adapters lies
 * only in its class name.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class SchemaOneOfParseRefOrEntityRef(private val receiver: Schema.Companion) :
    (Wrapper) -> Field<ReferenceOrInstance<Schema>> {
  override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Schema>> =
      receiver.parseReferenceOrEntityOpt(wrapper)
}
