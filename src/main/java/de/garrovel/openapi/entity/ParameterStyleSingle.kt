package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * How to read a string field.
 */
internal object ParameterStyleSingle : (Wrapper) -> Field<String> {

    /**
     * Applies getSingle over StringValueField, and ParameterStyleField wraps this once
     * more.
     */
    override fun invoke(wrapper: Wrapper) =
        wrapper.getSingle(StringValueField)
}
