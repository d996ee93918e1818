package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Innermost Boolean reader, the base of the SchemaUniqueItemsSingle and SchemaUniqueItemsField chain.
 */
internal object SchemaUniqueItemsBoolean : (Wrapper) -> Field<Boolean> {
    override fun invoke(wrapper: Wrapper): Field<Boolean> = wrapper.getBoolean()
}
