/*
 * End of the enum element chain: reads the wrapped value with getString and converts nothing
 * further.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object SchemaEnumString :
    (Wrapper) -> Field<String> {

    override fun invoke(wrapper: Wrapper): Field<String> =
        wrapper.getString()
}
