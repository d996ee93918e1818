/*
 * Calls getString directly, the same read as StringItem and StringValueField.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object StringLeaf : (Wrapper) -> Field<String> {
    override fun invoke(wrapper: Wrapper) =
        wrapper.getString()
}
