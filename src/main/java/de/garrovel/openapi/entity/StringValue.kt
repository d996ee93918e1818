/*
 * Innermost string step: returns the wrapper's string property directly, with no further getSingle
 * call.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object StringValue : (Wrapper) -> Field<String?> {
  override fun invoke(wrapper: Wrapper): Field<String?> =
    wrapper.string
}
