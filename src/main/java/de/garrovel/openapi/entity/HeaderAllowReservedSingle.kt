package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object HeaderAllowReservedSingle : (Wrapper) -> Field<Boolean> {
    override fun invoke(wrapper: Wrapper): Field<Boolean> {
        // Applies one getSingle layer around the plain HeaderAllowReservedBoolean read.
        return wrapper.getSingle(HeaderAllowReservedBoolean)
    }
}
