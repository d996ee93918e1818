package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * One getSingle layer; SchemaUniqueItemsBoolean reads the value inside it.
 */
internal object SchemaUniqueItemsSingle : (Wrapper) -> Field<Boolean> {
    override fun invoke(wrapper: Wrapper): Field<Boolean> = wrapper.getSingle(SchemaUniqueItemsBoolean)
}
