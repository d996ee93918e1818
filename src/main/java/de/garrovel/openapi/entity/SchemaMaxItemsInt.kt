package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Innermost Int reader for the SchemaMaxItemsSingle and SchemaMaxItemsField chain.
 */
internal object SchemaMaxItemsInt : (Wrapper) -> Field<Int> {
    override fun invoke(wrapper: Wrapper): Field<Int> = wrapper.getInt()
}
