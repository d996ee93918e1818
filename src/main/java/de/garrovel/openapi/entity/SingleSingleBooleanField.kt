package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Wraps SingleBooleanField2 in getSingle, so two getSingle layers sit above getBoolean.
 */
internal object SingleSingleBooleanField : (Wrapper) -> Field<Boolean> {
    override fun invoke(wrapper: Wrapper) =
        wrapper.getSingle(SingleBooleanField2)
}
