/*
 * Middle link of the exclusiveMinimum chain: SchemaExclusiveMinimumField calls it inside its own
 * getSingle, and it hands off to the getBoolean reader.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Applies getSingle once around SchemaExclusiveMinimumBoolean.
 */
internal object SchemaExclusiveMinimumSingle : (Wrapper) -> Field<Boolean> {
    override fun invoke(wrapper: Wrapper): Field<Boolean> = wrapper.getSingle(SchemaExclusiveMinimumBoolean)
}
