package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.parser.field.Field
import de.garrovel.openapi.parser.jackson.Wrapper
import de.garrovel.openapi.parser.ref.ReferenceOrInstance

/**
 * Uses parseReferenceOrEntityOpt, so the Field wraps ReferenceOrInstance rather than Parameter
 * itself.
 */
internal class ParameterParseReferenceRef(val receiver: Parameter.Companion) : (@ParameterName("wrapper") Wrapper) -> Field<ReferenceOrInstance<Parameter>> {
  override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Parameter>> = receiver.parseReferenceOrEntityOpt(wrapper)
}
