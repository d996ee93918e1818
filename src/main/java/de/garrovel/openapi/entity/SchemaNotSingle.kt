/*
 * Second getSingle level of the not chain: SchemaNotField calls it, and it passes the wrapper on
 * to SchemaNotInnerSingle.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object SchemaNotSingle :
    (Wrapper) -> Field<ReferenceOrInstance<Schema>> {

    override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Schema>> =
        wrapper.getSingle(SchemaNotInnerSingle)
}
