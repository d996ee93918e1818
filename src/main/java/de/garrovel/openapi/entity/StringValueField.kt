package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Reads the wrapper's string with getString and adds no null handling here.
 * Same read as ParameterDescriptionString, and ParameterStyleSingle and NullableStringField layer on this.
 */
internal object StringValueField : (Wrapper) -> Field<String> {
    override fun invoke(wrapper: Wrapper) =
        wrapper.getString()
}
