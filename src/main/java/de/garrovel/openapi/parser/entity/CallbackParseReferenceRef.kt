package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.parser.field.Field
import de.garrovel.openapi.parser.jackson.Wrapper
import de.garrovel.openapi.parser.ref.ReferenceOrInstance

/**
 * Uses parseReferenceOrEntityOpt, so the Field wraps ReferenceOrInstance rather than Callback
 * itself.
 */
internal class CallbackParseReferenceRef(val receiver: Callback.Companion) : (@ParameterName("wrapper") Wrapper) -> Field<ReferenceOrInstance<Callback>> {
  override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Callback>> = receiver.parseReferenceOrEntityOpt(wrapper)
}
