package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object StringField2 : (Wrapper) -> Field<String> {

    /**
     * Reads the raw string, and StringSingleField and StringNullOrElseField build on this.
     */
    override fun invoke(wrapper: Wrapper) =
        wrapper.getString()
}
