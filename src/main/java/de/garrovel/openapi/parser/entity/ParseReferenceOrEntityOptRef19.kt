package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.parser.field.Field
import de.garrovel.openapi.parser.jackson.Wrapper
import de.garrovel.openapi.parser.ref.ReferenceOrInstance

/**
 * Same delegation to parseReferenceOrEntityOpt, with the receiver fixed when the instance is
 * constructed.
 */
internal class ParseReferenceOrEntityOptRef19(private val receiver: Schema.Companion) :
    (Wrapper) -> Field<ReferenceOrInstance<Schema>> {
  override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Schema>> =
      receiver.parseReferenceOrEntityOpt(wrapper)
}
