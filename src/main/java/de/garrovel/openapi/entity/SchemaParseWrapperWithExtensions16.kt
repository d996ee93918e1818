package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object SchemaParseWrapperWithExtensions16 :
    (Wrapper) -> Field<Set<String>> {

    /**
     * Result is a set of strings; its elements come from the Part1 chain.
     */
    override fun invoke(wrapper: Wrapper): Field<Set<String>> =
        wrapper.getSet(SchemaParseWrapperWithExtensions16Part1)
}
