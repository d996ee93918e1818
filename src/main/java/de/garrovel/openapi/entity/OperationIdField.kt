/*
 * Yields a Field<String> by passing OperationStringSingle to wrapper.getSingle, which adds one
 * more getSingle layer above the string read.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object OperationIdField : (Wrapper) -> Field<String> {
  override fun invoke(wrapper: Wrapper): Field<String> {
    return wrapper.getSingle(OperationStringSingle)
  }
}
