/*
 * Lets ExampleJson's companion parseEntityOpt be passed as a (Wrapper) -> Field function; each
 * call forwards the wrapper unchanged.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal class ExampleJsonParseEntityOptRef(private val receiver: ExampleJson.Companion) :
    (Wrapper) -> Field<ExampleJson> {
  override fun invoke(wrapper: Wrapper): Field<ExampleJson> =
      receiver.parseEntityOpt(wrapper)
}
