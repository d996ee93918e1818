package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Same body as SchemaExclusiveMaximumBoolean, but a distinct object with its own identity.
 */
internal object SchemaExclusiveMinimumBoolean : (Wrapper) -> Field<Boolean> {
    override fun invoke(wrapper: Wrapper): Field<Boolean> = wrapper.getBoolean()
}
