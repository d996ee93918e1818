/*
 * Wraps OperationStringValue in wrapper.getSingle; OperationIdField puts a second getSingle layer
 * on top of this one.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object OperationStringSingle : (Wrapper) -> Field<String> {
  override fun invoke(wrapper: Wrapper): Field<String> {
    return wrapper.getSingle(OperationStringValue)
  }
}
