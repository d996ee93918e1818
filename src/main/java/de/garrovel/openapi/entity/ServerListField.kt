package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Elements are read through NullableServerField; getList drops the item nullability from the type,
 * as ServerList does.
 */
internal object ServerListField : (Wrapper) -> Field<List<Server>> {
    override fun invoke(wrapper: Wrapper) =
        wrapper.getList(NullableServerField)
}
