/*
 * Adapts Schema's companion parseReferenceOrEntityOpt into a (Wrapper) -> Field function object,
 * the same call the other Schema adapters make.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class SchemaPropertiesParseRefOrEntityRef(private val receiver: Schema.Companion) :
    (Wrapper) -> Field<ReferenceOrInstance<Schema>> {
  /**
   * Each wrapper is forwarded unchanged, with no handling added.
   */
  override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Schema>> =
      receiver.parseReferenceOrEntityOpt(wrapper)
}
