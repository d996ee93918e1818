/*
 * Reads a Schema reference-or-instance by wrapping SchemaReferenceGetter in one more getSingle;
 * NullOrElseSchemaReferenceField uses it as its inner reader.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object SingleSchemaReferenceGetter : (Wrapper) -> Field<ReferenceOrInstance<Schema>> {
    override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Schema>> {
        return wrapper.getSingle(SchemaReferenceGetter)
    }
}
