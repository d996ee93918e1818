package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Base Int reader for chain 14, identical in body to IntField10.
 */
internal object IntField14 : (Wrapper) -> Field<Int> {
    override fun invoke(wrapper: Wrapper): Field<Int> = wrapper.getInt()
}
