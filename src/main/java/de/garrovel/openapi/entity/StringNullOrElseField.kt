package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * How to read a string field.
 */
internal object StringNullOrElseField : (Wrapper) -> Field<String> {

    /**
     * Nests getSingle twice, around StringSingleField, which itself wraps StringField2.
     */
    override fun invoke(wrapper: Wrapper) =
        wrapper.getSingle(StringSingleField)
}
