/*
 * End of the not chain after three getSingle levels: delegates to
 * Schema.parseReferenceOrEntityOpt, the same call the allOf chain ends with.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object SchemaNotReferenceOrEntity :
    (Wrapper) -> Field<ReferenceOrInstance<Schema>> {

    override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Schema>> =
        Schema.parseReferenceOrEntityOpt(wrapper)
}
