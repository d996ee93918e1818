/*
 * Reads a nullable Server by giving getNullOrElse SingleServerField as the inner reader.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object NullableServerField : (Wrapper) -> Field<Server?> {
    override fun invoke(wrapper: Wrapper) =
        wrapper.getNullOrElse(SingleServerField)
}
