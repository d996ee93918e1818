/*
 * Unset for a missing or JSON null node; otherwise the same wrapper is read by WrapperIntSingle.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object SchemaMinLengthField : (Wrapper) -> Field<Int> {
    override operator fun invoke(wrapper: Wrapper): Field<Int> {
        return wrapper.getSingle(WrapperIntSingle)
    }
}
