/*
 * Innermost step of the type chain: reads the value as a string and maps it through
 * SchemaTypeFromName.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object SchemaTypeFromString :
    (Wrapper) -> Field<SchemaType> {

    override fun invoke(wrapper: Wrapper): Field<SchemaType> =
        wrapper.getString().map(SchemaTypeFromName)
}
