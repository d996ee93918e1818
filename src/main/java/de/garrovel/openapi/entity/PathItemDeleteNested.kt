/*
 * Second of three getSingle layers in the delete chain, between PathItemDeleteField and
 * PathItemDeleteSingle.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Passes PathItemDeleteSingle to getSingle, mirroring PathItemGetNested.
 */
internal object PathItemDeleteNested : (Wrapper) -> Field<Operation?> {
  override fun invoke(w: Wrapper): Field<Operation?> = w.getSingle(PathItemDeleteSingle)
}
