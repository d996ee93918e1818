package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Same body as the other Int readers; it is the base of the maxProperties chain.
 */
internal object SchemaMaxPropertiesInt : (Wrapper) -> Field<Int> {
    override fun invoke(wrapper: Wrapper): Field<Int> = wrapper.getInt()
}
