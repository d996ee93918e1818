package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * How to read a boolean field.
 */
internal object ParameterDeprecatedField : (Wrapper) -> Field<Boolean> {

    /**
     * Two getSingle calls nest here: this one and ParameterDeprecatedSingle's around
     * ParameterDeprecatedBoolean.
     */
    override fun invoke(wrapper: Wrapper) =
        wrapper.getSingle(ParameterDeprecatedSingle)
}
