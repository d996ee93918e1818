/*
 * Reads a Schema reference-or-instance by giving getSingle a SchemaReferenceParser bound to
 * Schema.Companion; SingleSchemaReferenceGetter wraps this in another getSingle.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object SchemaReferenceGetter : (Wrapper) -> Field<ReferenceOrInstance<Schema>> {
    override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Schema>> {
        return wrapper.getSingle(SchemaReferenceParser(Schema.Companion))
    }
}
