/*
 * Updates a field that holds a schema reference or an inline schema by passing its flatMap a
 * SchemaUpdateNotValue built around the same updater.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class SchemaUpdateNot(private val updater: (ReferenceOrInstance<Schema>?) -> ReferenceOrInstance<Schema>?): (Field<ReferenceOrInstance<Schema>>) -> Field<ReferenceOrInstance<Schema>> {

    override fun invoke(field: Field<ReferenceOrInstance<Schema>>): Field<ReferenceOrInstance<Schema>>
            = field.flatMap(SchemaUpdateNotValue(updater))
}
