/*
 * Middle step of the maximum chain: SchemaMaximumField passes this to getSingle, and this passes
 * SchemaMaximumInt on.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Applies getSingle once around SchemaMaximumInt.
 */
internal object SchemaMaximumSingle : (Wrapper) -> Field<Int> {
    override fun invoke(wrapper: Wrapper): Field<Int> = wrapper.getSingle(SchemaMaximumInt)
}
