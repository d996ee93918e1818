/*
 * Reads the wrapper's string with getString, the same body as StringLeaf.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object StringItem : (Wrapper) -> Field<String> {
    override fun invoke(wrapper: Wrapper) =
        wrapper.getString()
}
