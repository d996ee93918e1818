/*
 * Outer Info step: passes InfoNested to wrapper.getSingle, starting a chain of three nested
 * getSingle calls.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object InfoField : (Wrapper) -> Field<Info?> {
  override fun invoke(wrapper: Wrapper): Field<Info?> =
    wrapper.getSingle(InfoNested)
}
