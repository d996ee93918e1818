package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Creates a new PathItemDeleteOperationRef bound to Operation.Companion on every call.
 */
internal object PathItemDeleteSingle : (Wrapper) -> Field<Operation?> {
  override fun invoke(w: Wrapper): Field<Operation?> = w.getSingle(PathItemDeleteOperationRef(Operation.Companion))
}
