package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object SchemaParseWrapperWithExtensions15Part1 :
    (Wrapper) -> Field<String> {

    /**
     * Runs the value through getNullOrElse before SchemaParseWrapperWithExtensions15Part1Part1
     * reads it.
     */
    override fun invoke(wrapper: Wrapper): Field<String> =
        wrapper.getNullOrElse(SchemaParseWrapperWithExtensions15Part1Part1)
}
