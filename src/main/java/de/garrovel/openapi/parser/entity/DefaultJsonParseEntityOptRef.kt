/*
 * Adapts DefaultJson's companion parseEntityOpt into a (Wrapper) -> Field value; invoke adds no
 * logic of its own.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal class DefaultJsonParseEntityOptRef(private val receiver: DefaultJson.Companion) :
    (Wrapper) -> Field<DefaultJson> {
  override fun invoke(wrapper: Wrapper): Field<DefaultJson> =
      receiver.parseEntityOpt(wrapper)
}
