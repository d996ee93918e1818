package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * How to read a boolean field.
 */
internal object ParameterRequiredSingle : (Wrapper) -> Field<Boolean> {

    /**
     * Applies getSingle over ParameterRequiredBoolean, and ParameterRequiredField wraps this once
     * more.
     */
    override fun invoke(wrapper: Wrapper) =
        wrapper.getSingle(ParameterRequiredBoolean)
}
