package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object SingleFlagGetter : (Wrapper) -> Field<Boolean> {
    override fun invoke(wrapper: Wrapper): Field<Boolean> {
        // Applies one getSingle layer around the plain FlagBooleanGetter read.
        return wrapper.getSingle(FlagBooleanGetter)
    }
}
