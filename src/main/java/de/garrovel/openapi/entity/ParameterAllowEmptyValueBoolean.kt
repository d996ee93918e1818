package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * How to read a boolean field.
 */
internal object ParameterAllowEmptyValueBoolean : (Wrapper) -> Field<Boolean> {

    /**
     * Plain boolean read, with ParameterAllowEmptyValueSingle and ParameterAllowEmptyValueField layering getSingle
     * over it.
     */
    override fun invoke(wrapper: Wrapper) =
        wrapper.getBoolean()
}
