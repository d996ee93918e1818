/*
 * Adapts XML's companion parseEntityOpt into a (Wrapper) -> Field<XML> function object that
 * forwards each wrapper unchanged.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal class XmlParseEntityOptRef(private val receiver: XML.Companion) : (Wrapper) -> Field<XML> {
  override fun invoke(wrapper: Wrapper): Field<XML> = receiver.parseEntityOpt(wrapper)
}
