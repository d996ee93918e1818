/*
 * Middle Info step: passes InfoSingle to wrapper.getSingle and returns the resulting Field
 * unchanged.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object InfoNested : (Wrapper) -> Field<Info?> {
  override fun invoke(wrapper: Wrapper): Field<Info?> =
    wrapper.getSingle(InfoSingle)
}
