/*
 * Reads the node with Jackson's asInt; a missing or JSON null node stays unset.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object SchemaMultipleOfInt :
    (Wrapper) -> Field<Int> {

    override fun invoke(wrapper: Wrapper): Field<Int> =
        wrapper.getInt()
}
