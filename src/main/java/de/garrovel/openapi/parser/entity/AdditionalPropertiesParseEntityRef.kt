/*
 * Adapts the AdditionalProperties companion's parseEntity into a (Wrapper) -> Field function
 * object, passing each wrapper straight through.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal class AdditionalPropertiesParseEntityRef(private val receiver: AdditionalProperties.Companion) :
    (Wrapper) -> Field<AdditionalProperties> {
  override fun invoke(wrapper: Wrapper): Field<AdditionalProperties> =
      receiver.parseEntity(wrapper)
}
