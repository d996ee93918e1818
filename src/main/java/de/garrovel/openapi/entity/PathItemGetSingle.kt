/*
 * Reads one optional Operation by passing getSingle a PathItemGetOperationRef built on
 * Operation.Companion.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object PathItemGetSingle : (Wrapper) -> Field<Operation?> {
  override fun invoke(w: Wrapper): Field<Operation?> = w.getSingle(PathItemGetOperationRef(Operation.Companion))
}
