package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Base Int reader for the minProperties chain, identical in body to SchemaMaxItemsInt.
 */
internal object SchemaMinPropertiesInt : (Wrapper) -> Field<Int> {
    override fun invoke(wrapper: Wrapper): Field<Int> = wrapper.getInt()
}
