package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Creates a new AlternateParseEntityOptReference bound to Operation.Companion on every call.
 */
internal object AlternateEntityOperationParser : (Wrapper) -> Field<Operation?> {
  override fun invoke(w: Wrapper): Field<Operation?> = w.getSingle(AlternateParseEntityOptReference(Operation.Companion))
}
