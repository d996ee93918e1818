package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Two getSingle layers, through SchemaMinPropertiesSingle, ending in getInt.
 */
internal object SchemaMinPropertiesField : (Wrapper) -> Field<Int> {
    override fun invoke(wrapper: Wrapper): Field<Int> = wrapper.getSingle(SchemaMinPropertiesSingle)
}
