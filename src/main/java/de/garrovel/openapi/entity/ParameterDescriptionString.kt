package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object ParameterDescriptionString : (Wrapper) -> Field<String> {

    /**
     * Reads the raw string, and ParameterDescriptionSingle and ParameterDescriptionField build on this.
     */
    override fun invoke(wrapper: Wrapper) =
        wrapper.getString()
}
