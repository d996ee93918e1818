package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object StringValueField : (Wrapper) -> Field<String> {

    /**
     * Same read as StringField, and the StringValue objects below layer on this.
     */
    override fun invoke(wrapper: Wrapper) =
        wrapper.getString()
}
