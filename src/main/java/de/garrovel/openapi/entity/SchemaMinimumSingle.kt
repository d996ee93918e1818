/*
 * Middle step of the minimum chain: SchemaMinimumField passes this to getSingle, and this passes
 * SchemaMinimumInt on.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Applies getSingle once around SchemaMinimumInt.
 */
internal object SchemaMinimumSingle : (Wrapper) -> Field<Int> {
    override fun invoke(wrapper: Wrapper): Field<Int> = wrapper.getSingle(SchemaMinimumInt)
}
