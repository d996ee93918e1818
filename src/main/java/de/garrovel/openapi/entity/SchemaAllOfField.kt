package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object SchemaAllOfField :
    (Wrapper) -> Field<List<ReferenceOrInstance<Schema>>> {

    /**
     * Each list element is parsed by the SchemaAllOfItem chain, which ends in Schema parsing.
     */
    override fun invoke(wrapper: Wrapper): Field<List<ReferenceOrInstance<Schema>>> =
        wrapper.getList(SchemaAllOfItem)
}
