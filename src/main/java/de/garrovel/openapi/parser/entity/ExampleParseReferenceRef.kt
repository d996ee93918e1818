/*
 * Wraps Example's companion so its reference-or-entity parser can be passed as a (Wrapper) ->
 * Field function.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

/**
 * Holds no state beyond the receiver, and each call only delegates.
 */
internal class ExampleParseReferenceRef(val receiver: Example.Companion) : (@ParameterName("wrapper") Wrapper) -> Field<ReferenceOrInstance<Example>> {
  override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Example>> = receiver.parseReferenceOrEntityOpt(wrapper)
}
