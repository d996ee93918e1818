package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Innermost getSingle call. The real parse is done by Operation.parseEntityOpt.
 */
internal object EntityOperationParser : (Wrapper) -> Field<Operation?> {
  override fun invoke(w: Wrapper): Field<Operation?> = w.getSingle(ParseEntityOptReference(Operation.Companion))
}
