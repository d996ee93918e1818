package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object SchemaParseWrapperWithExtensions15Part1 :
    (Wrapper) -> Field<String> {

    /**
     * Runs the value through getNullOrElse before NullOrElseString15
     * reads it.
     */
    override fun invoke(wrapper: Wrapper): Field<String> =
        wrapper.getNullOrElse(NullOrElseString15)
}
