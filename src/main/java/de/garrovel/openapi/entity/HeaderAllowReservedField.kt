package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object HeaderAllowReservedField : (Wrapper) -> Field<Boolean> {
    override fun invoke(wrapper: Wrapper): Field<Boolean> {
        // Goes through getSingle twice: here and inside HeaderAllowReservedSingle.
        return wrapper.getSingle(HeaderAllowReservedSingle)
    }
}
