package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Innermost step of the pattern chain: reads the string.
 */
internal object SchemaPatternString : (Wrapper) -> Field<String> {
    override fun invoke(wrapper: Wrapper): Field<String> = wrapper.getString()
}
