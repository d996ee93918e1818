/*
 * Leaf reader of the string chain: returns wrapper.getString() directly, with no getSingle
 * wrapping around it.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object OperationStringValue : (Wrapper) -> Field<String> {
  override fun invoke(wrapper: Wrapper): Field<String> {
    return wrapper.getString()
  }
}
