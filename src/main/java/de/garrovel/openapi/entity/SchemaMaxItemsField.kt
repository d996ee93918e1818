/*
 * Reads an Int through two getSingle layers and SchemaMaxItemsInt; a missing or null node gives
 * unset.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object SchemaMaxItemsField : (Wrapper) -> Field<Int> {
    override fun invoke(wrapper: Wrapper): Field<Int> = wrapper.getSingle(SchemaMaxItemsSingle)
}
