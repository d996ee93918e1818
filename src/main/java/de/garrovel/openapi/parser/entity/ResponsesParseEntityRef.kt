package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.parser.field.Field
import de.garrovel.openapi.parser.jackson.Wrapper

/**
 * Wraps Responses' parseEntityOpt as a plain Wrapper-to-Field function value.
 */
internal class ResponsesParseEntityRef(val receiver: Responses.Companion) : (@ParameterName("wrapper") Wrapper) -> Field<Responses> {
  override fun invoke(wrapper: Wrapper): Field<Responses> = receiver.parseEntityOpt(wrapper)
}
