/*
 * Parses a Wrapper into a Field listing Schema references or instances.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object SchemaAnyOfField : (Wrapper) -> Field<List<ReferenceOrInstance<Schema>>> {
    /**
     * Its body is identical to ReferenceListField; the two differ only as separate objects.
     */
    override fun invoke(wrapper: Wrapper): Field<List<ReferenceOrInstance<Schema>>> =
        wrapper.getList { getNullOrElse { getSingle(Schema.Companion::parseReferenceOrEntityOpt) } }
}
