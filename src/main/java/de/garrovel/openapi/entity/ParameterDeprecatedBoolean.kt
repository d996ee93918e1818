package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * How to read a boolean field.
 */
internal object ParameterDeprecatedBoolean : (Wrapper) -> Field<Boolean> {

    /**
     * Same read as ParameterAllowEmptyValueBoolean, and ParameterDeprecatedSingle and ParameterDeprecatedField layer on this.
     */
    override fun invoke(wrapper: Wrapper) =
        wrapper.getBoolean()
}
