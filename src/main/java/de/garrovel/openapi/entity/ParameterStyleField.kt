package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * How to read a string field.
 */
internal object ParameterStyleField : (Wrapper) -> Field<String> {

    /**
     * Two getSingle calls nest here: this one and ParameterStyleSingle's around
     * StringValueField.
     */
    override fun invoke(wrapper: Wrapper) =
        wrapper.getSingle(ParameterStyleSingle)
}
