/*
 * Reads a Schema reference-or-instance through getSingle with SingleSchemaReferenceGetter, nesting
 * three getSingle calls before SchemaReferenceParser parses.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object NullOrElseSchemaReferenceField : (Wrapper) -> Field<ReferenceOrInstance<Schema>> {
    override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Schema>> {
        return wrapper.getSingle(SingleSchemaReferenceGetter)
    }
}
