package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * How to read a boolean field.
 */
internal object ParameterRequiredBoolean : (Wrapper) -> Field<Boolean> {

    /**
     * Same read as ParameterAllowEmptyValueBoolean, and ParameterRequiredSingle and ParameterRequiredField build
     * on it.
     */
    override fun invoke(wrapper: Wrapper) =
        wrapper.getBoolean()
}
