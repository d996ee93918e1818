package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Elements are read through NullableStringField, so the list type allows null entries.
 */
internal object StringListField : (Wrapper) -> Field<List<String?>> {
    override fun invoke(wrapper: Wrapper) =
        wrapper.getList(NullableStringField)
}
