/*
 * Middle string step: passes StringValue to wrapper.getSingle and returns the Field it gives back
 * unchanged.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object StringSingle : (Wrapper) -> Field<String?> {
  override fun invoke(wrapper: Wrapper): Field<String?> =
    wrapper.getSingle(StringValue)
}
