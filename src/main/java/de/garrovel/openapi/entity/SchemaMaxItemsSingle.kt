package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * One getSingle layer around SchemaMaxItemsInt; no other conversion is applied here.
 */
internal object SchemaMaxItemsSingle : (Wrapper) -> Field<Int> {
    override fun invoke(wrapper: Wrapper): Field<Int> = wrapper.getSingle(SchemaMaxItemsInt)
}
