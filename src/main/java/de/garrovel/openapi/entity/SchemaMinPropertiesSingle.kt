package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * One getSingle layer over SchemaMinPropertiesInt; no other conversion happens here.
 */
internal object SchemaMinPropertiesSingle : (Wrapper) -> Field<Int> {
    override fun invoke(wrapper: Wrapper): Field<Int> = wrapper.getSingle(SchemaMinPropertiesInt)
}
