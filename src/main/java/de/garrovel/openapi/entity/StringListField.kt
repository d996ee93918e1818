package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Elements are read through NullableStringField; getList drops the item nullability from the type,
 * as ServerList does.
 */
internal object StringListField : (Wrapper) -> Field<List<String>> {
    override fun invoke(wrapper: Wrapper) =
        wrapper.getList(NullableStringField)
}
