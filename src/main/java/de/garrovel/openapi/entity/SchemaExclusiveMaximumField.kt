/*
 * Unset for a missing or JSON null node; otherwise hands the same wrapper to
 * SchemaExclusiveMaximumSingle.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object SchemaExclusiveMaximumField : (Wrapper) -> Field<Boolean> {
    override fun invoke(wrapper: Wrapper): Field<Boolean> = wrapper.getSingle(SchemaExclusiveMaximumSingle)
}
