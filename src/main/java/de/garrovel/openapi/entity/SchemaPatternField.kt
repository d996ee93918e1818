package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object SchemaPatternField : Function1<Wrapper, Field<String>> {
    /**
     * Takes the single nested value and parses it with
     * SchemaPatternString.
     */
    override fun invoke(wrapper: Wrapper) = wrapper.getSingle { getSingle(SchemaPatternString) }
}
