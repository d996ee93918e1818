/*
 * Outer string step: passes StringSingle to wrapper.getSingle, which in turn passes StringValue
 * one level down.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object StringField : (Wrapper) -> Field<String?> {
  override fun invoke(wrapper: Wrapper): Field<String?> =
    wrapper.getSingle(StringSingle)
}
