/*
 * Parses one enum element for SchemaEnumField, passing it through getNullOrElse to
 * SchemaEnumString.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object SchemaEnumItem :
    (Wrapper) -> Field<String> {

    override fun invoke(wrapper: Wrapper): Field<String> =
        wrapper.getNullOrElse(SchemaEnumString)
}
