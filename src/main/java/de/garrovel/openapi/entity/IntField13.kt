package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Same body as the other IntField objects; it is the base of chain 13.
 */
internal object IntField13 : (Wrapper) -> Field<Int> {
    override fun invoke(wrapper: Wrapper): Field<Int> = wrapper.getInt()
}
