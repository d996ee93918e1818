package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object SchemaParseWrapperWithExtensions15 :
    (Wrapper) -> Field<Set<String>> {

    /**
     * Element parsing is delegated to Part1, so change the element rules there.
     */
    override fun invoke(wrapper: Wrapper): Field<Set<String>> =
        wrapper.getSet(SchemaParseWrapperWithExtensions15Part1)
}
