package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * How to read a boolean field.
 */
internal object ParameterAllowEmptyValueSingle : (Wrapper) -> Field<Boolean> {

    /**
     * Applies getSingle over ParameterAllowEmptyValueBoolean, and ParameterAllowEmptyValueField adds one more getSingle
     * layer.
     */
    override fun invoke(wrapper: Wrapper) =
        wrapper.getSingle(ParameterAllowEmptyValueBoolean)
}
