/*
 * Adapts Responses' companion parser into a (Wrapper) -> Field<Responses> function value.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Adds no logic, and every call delegates.
 */
internal class OperationResponsesParseEntityOptRef(val receiver: Responses.Companion) : (@ParameterName("wrapper") Wrapper) -> Field<Responses> {
  override fun invoke(wrapper: Wrapper): Field<Responses> = receiver.parseEntityOpt(wrapper)
}
