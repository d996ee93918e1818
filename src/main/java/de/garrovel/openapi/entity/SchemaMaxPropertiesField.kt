package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Double getSingle nesting, through SchemaMaxPropertiesSingle, before the Int is read.
 */
internal object SchemaMaxPropertiesField : (Wrapper) -> Field<Int> {
    override fun invoke(wrapper: Wrapper): Field<Int> = wrapper.getSingle(SchemaMaxPropertiesSingle)
}
