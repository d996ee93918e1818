/*
 * Parses one allOf list element for SchemaAllOfField: the wrapper goes through getNullOrElse, then
 * SchemaAllOfItemSingle carries parsing on toward Schema.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object SchemaAllOfItem :
    (Wrapper) -> Field<ReferenceOrInstance<Schema>> {

    override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Schema>> =
        wrapper.getNullOrElse(SchemaAllOfItemSingle)
}
