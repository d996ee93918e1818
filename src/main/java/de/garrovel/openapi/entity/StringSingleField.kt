package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * How to read a string field.
 */
internal object StringSingleField : (Wrapper) -> Field<String> {

    /**
     * Uses the same getSingle wrapping as InSingleField, but over StringField2 instead.
     */
    override fun invoke(wrapper: Wrapper) =
        wrapper.getSingle(StringField2)
}
