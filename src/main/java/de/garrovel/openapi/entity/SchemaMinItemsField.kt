package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Unwraps twice through getSingle, via SchemaMinItemsSingle, then reads the Int.
 */
internal object SchemaMinItemsField : (Wrapper) -> Field<Int> {
    override fun invoke(wrapper: Wrapper): Field<Int> = wrapper.getSingle(SchemaMinItemsSingle)
}
