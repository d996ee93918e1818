package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Two nested getSingle calls before getBoolean; this chain is separate from SchemaExclusiveMaximumField.
 */
internal object SchemaExclusiveMinimumField : (Wrapper) -> Field<Boolean> {
    override fun invoke(wrapper: Wrapper): Field<Boolean> = wrapper.getSingle(SchemaExclusiveMinimumSingle)
}
