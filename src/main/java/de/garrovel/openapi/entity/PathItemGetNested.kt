package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Second layer. It passes PathItemGetSingle to getSingle, which nests the parse one level
 * deeper.
 */
internal object PathItemGetNested : (Wrapper) -> Field<Operation?> {
  override fun invoke(w: Wrapper): Field<Operation?> = w.getSingle(PathItemGetSingle)
}
