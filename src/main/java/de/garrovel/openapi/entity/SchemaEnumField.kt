package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object SchemaEnumField :
    (Wrapper) -> Field<Set<String>> {

    /**
     * Result is a set of strings; its elements come from the SchemaEnumItem chain.
     */
    override fun invoke(wrapper: Wrapper): Field<Set<String>> =
        wrapper.getSet(SchemaEnumItem)
}
