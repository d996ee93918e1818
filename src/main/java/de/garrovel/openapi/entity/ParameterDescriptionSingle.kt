package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * How to read a string field.
 */
internal object ParameterDescriptionSingle : (Wrapper) -> Field<String> {

    /**
     * Uses the same getSingle wrapping as InSingleField, but over ParameterDescriptionString instead.
     */
    override fun invoke(wrapper: Wrapper) =
        wrapper.getSingle(ParameterDescriptionString)
}
