package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object SchemaRequiredField :
    (Wrapper) -> Field<Set<String>> {

    /**
     * Element parsing is delegated to SchemaRequiredItem, so change the element rules there.
     */
    override fun invoke(wrapper: Wrapper): Field<Set<String>> =
        wrapper.getSet(SchemaRequiredItem)
}
