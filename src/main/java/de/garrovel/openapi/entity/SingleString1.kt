package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Adds one getSingle layer, with StringField1 reading the value inside it.
 */
internal object SingleString1 : (Wrapper) -> Field<String> {
    override fun invoke(wrapper: Wrapper): Field<String> = wrapper.getSingle(StringField1)
}
