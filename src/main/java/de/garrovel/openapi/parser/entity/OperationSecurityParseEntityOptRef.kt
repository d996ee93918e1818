/*
 * Adapts SecurityRequirement's companion parser into a function value that takes a Wrapper.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * invoke forwards the wrapper unchanged.
 */
internal class OperationSecurityParseEntityOptRef(val receiver: SecurityRequirement.Companion) : (@ParameterName("wrapper") Wrapper) -> Field<SecurityRequirement> {
  override fun invoke(wrapper: Wrapper): Field<SecurityRequirement> = receiver.parseEntityOpt(wrapper)
}
