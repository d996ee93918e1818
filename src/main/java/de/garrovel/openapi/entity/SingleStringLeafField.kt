/*
 * Reads a string through getSingle, with StringLeaf as the inner reader.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object SingleStringLeafField : (Wrapper) -> Field<String> {
    override fun invoke(wrapper: Wrapper) =
        wrapper.getSingle(StringLeaf)
}
