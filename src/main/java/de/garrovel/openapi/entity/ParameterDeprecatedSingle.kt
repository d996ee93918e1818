package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * How to read a boolean field.
 */
internal object ParameterDeprecatedSingle : (Wrapper) -> Field<Boolean> {

    /**
     * Applies getSingle over ParameterDeprecatedBoolean, and ParameterDeprecatedField wraps this
     * again.
     */
    override fun invoke(wrapper: Wrapper) =
        wrapper.getSingle(ParameterDeprecatedBoolean)
}
