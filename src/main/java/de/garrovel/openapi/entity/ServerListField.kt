package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Elements are read through NullableServerField, so the list may hold null entries.
 */
internal object ServerListField : (Wrapper) -> Field<List<Server?>> {
    override fun invoke(wrapper: Wrapper) =
        wrapper.getList(NullableServerField)
}
