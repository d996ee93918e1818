package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Wraps SchemaMaxPropertiesInt in exactly one getSingle call, adding nothing else.
 */
internal object SchemaMaxPropertiesSingle : (Wrapper) -> Field<Int> {
    override fun invoke(wrapper: Wrapper): Field<Int> = wrapper.getSingle(SchemaMaxPropertiesInt)
}
