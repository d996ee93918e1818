/*
 * Third getSingle level of the not chain, reached from SchemaNotSingle; it hands the wrapper to
 * SchemaNotReferenceOrEntity for the final parse.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object SchemaNotInnerSingle :
    (Wrapper) -> Field<ReferenceOrInstance<Schema>> {

    override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Schema>> =
        wrapper.getSingle(SchemaNotReferenceOrEntity)
}
