package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object SchemaRequiredItem :
    (Wrapper) -> Field<String> {

    /**
     * Runs the value through getNullOrElse before SchemaRequiredString
     * reads it.
     */
    override fun invoke(wrapper: Wrapper): Field<String> =
        wrapper.getNullOrElse(SchemaRequiredString)
}
