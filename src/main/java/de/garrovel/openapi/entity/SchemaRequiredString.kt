package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Reads a string directly, with no getSingle layer, unlike SchemaTitleField.
 */
internal object SchemaRequiredString : (Wrapper) -> Field<String> {
    override fun invoke(wrapper: Wrapper): Field<String> = wrapper.getString()
}
