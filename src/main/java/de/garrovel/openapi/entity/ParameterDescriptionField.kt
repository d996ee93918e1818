package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * How to read a string field.
 */
internal object ParameterDescriptionField : (Wrapper) -> Field<String> {

    /**
     * Nests getSingle twice, around ParameterDescriptionSingle, which itself wraps ParameterDescriptionString.
     */
    override fun invoke(wrapper: Wrapper) =
        wrapper.getSingle(ParameterDescriptionSingle)
}
