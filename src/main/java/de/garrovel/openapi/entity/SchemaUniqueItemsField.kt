package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Two getSingle layers: this call plus SchemaUniqueItemsSingle's, then getBoolean.
 */
internal object SchemaUniqueItemsField : (Wrapper) -> Field<Boolean> {
    override fun invoke(wrapper: Wrapper): Field<Boolean> = wrapper.getSingle(SchemaUniqueItemsSingle)
}
