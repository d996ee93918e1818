package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * The same chain as PathItemGetField, built from the PathItemDelete objects.
 */
internal object PathItemDeleteField : (Wrapper) -> Field<Operation?> {
  override fun invoke(wrapper: Wrapper): Field<Operation?> = wrapper.getSingle(PathItemDeleteNested)
}
