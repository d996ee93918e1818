package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Passes AlternateEntityOperationParser to getSingle, mirroring SingleOperationParser.
 */
internal object AlternateSingleOperationParser : (Wrapper) -> Field<Operation?> {
  override fun invoke(w: Wrapper): Field<Operation?> = w.getSingle(AlternateEntityOperationParser)
}
