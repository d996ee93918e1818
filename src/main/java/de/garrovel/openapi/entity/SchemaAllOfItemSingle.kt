/*
 * Second step of the allOf element chain: getSingle hands the wrapper to
 * SchemaAllOfReferenceOrEntity, which yields a schema or a reference.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object SchemaAllOfItemSingle :
    (Wrapper) -> Field<ReferenceOrInstance<Schema>> {

    override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Schema>> =
        wrapper.getSingle(SchemaAllOfReferenceOrEntity)
}
