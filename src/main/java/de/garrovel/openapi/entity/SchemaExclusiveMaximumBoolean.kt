/*
 * Reads the node as a Boolean; a missing or JSON null node gives unset.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object SchemaExclusiveMaximumBoolean : (Wrapper) -> Field<Boolean> {
    override fun invoke(wrapper: Wrapper): Field<Boolean> = wrapper.getBoolean()
}
