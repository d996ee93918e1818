/*
 * Adapts Server's companion parser into a (Wrapper) -> Field<Server> function value.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Delegates to parseEntityOpt.
 */
internal class OperationServersParseEntityOptRef(val receiver: Server.Companion) : (@ParameterName("wrapper") Wrapper) -> Field<Server> {
  override fun invoke(wrapper: Wrapper): Field<Server> = receiver.parseEntityOpt(wrapper)
}
