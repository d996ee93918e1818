package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Entry point. It hands the wrapper to getSingle, with PathItemGetNested as the inner parser.
 */
internal object PathItemGetField : (Wrapper) -> Field<Operation?> {
  override fun invoke(wrapper: Wrapper): Field<Operation?> = wrapper.getSingle(PathItemGetNested)
}
