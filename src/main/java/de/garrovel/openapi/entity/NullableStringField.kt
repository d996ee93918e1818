/*
 * Reads a nullable String through getNullOrElse, with StringValueField as the inner reader.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object NullableStringField : (Wrapper) -> Field<String?> {
    override fun invoke(wrapper: Wrapper) =
        wrapper.getNullOrElse(StringValueField)
}
