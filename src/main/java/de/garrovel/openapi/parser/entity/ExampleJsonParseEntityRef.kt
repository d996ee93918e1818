/*
 * Adapts ExampleJson's companion parser into a plain function value that takes a Wrapper.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * invoke forwards straight to parseEntityOpt.
 */
internal class ExampleJsonParseEntityRef(val receiver: ExampleJson.Companion) : (@ParameterName("wrapper") Wrapper) -> Field<ExampleJson> {
  override fun invoke(wrapper: Wrapper): Field<ExampleJson> = receiver.parseEntityOpt(wrapper)
}
