/*
 * Middle step of the type chain: SchemaTypeField calls it, and getSingle passes the wrapper to
 * SchemaTypeFromString.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object SchemaTypeSingle :
    (Wrapper) -> Field<SchemaType> {

    override fun invoke(wrapper: Wrapper): Field<SchemaType> =
        wrapper.getSingle(SchemaTypeFromString)
}
