/*
 * Unset for a missing or JSON null node; otherwise passes the same wrapper on to
 * SchemaMaxLengthSingle.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object SchemaMaxLengthField : (Wrapper) -> Field<Int> {
    override fun invoke(wrapper: Wrapper): Field<Int> = wrapper.getSingle(SchemaMaxLengthSingle)
}
