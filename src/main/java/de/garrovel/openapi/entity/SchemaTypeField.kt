/*
 * Parses the type field through two getSingle levels, SchemaTypeSingle then SchemaTypeFromString,
 * ending in SchemaType.from.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object SchemaTypeField :
    (Wrapper) -> Field<SchemaType> {

    override fun invoke(wrapper: Wrapper): Field<SchemaType> =
        wrapper.getSingle(SchemaTypeSingle)
}
