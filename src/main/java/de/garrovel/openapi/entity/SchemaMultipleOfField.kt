/*
 * Has just one getSingle layer over SchemaMultipleOfInt; a missing or JSON null node gives unset.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object SchemaMultipleOfField :
    (Wrapper) -> Field<Int> {

    override fun invoke(wrapper: Wrapper): Field<Int> =
        wrapper.getSingle(SchemaMultipleOfInt)
}
