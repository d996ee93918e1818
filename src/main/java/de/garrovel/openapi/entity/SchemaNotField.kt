/*
 * Parses the not field through three nested getSingle calls, via SchemaNotSingle and
 * SchemaNotInnerSingle, ending in Schema.parseReferenceOrEntityOpt.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object SchemaNotField :
    (Wrapper) -> Field<ReferenceOrInstance<Schema>> {

    override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Schema>> =
        wrapper.getSingle(SchemaNotSingle)
}
