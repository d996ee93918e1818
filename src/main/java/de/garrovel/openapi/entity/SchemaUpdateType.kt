/*
 * Updates a SchemaType field by passing its flatMap a SchemaUpdateTypeValue built from the same
 * updater.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class SchemaUpdateType(private val updater: (SchemaType?) -> SchemaType?): (Field<SchemaType>) -> Field<SchemaType> {

    override fun invoke(field: Field<SchemaType>): Field<SchemaType>
            = field.flatMap(SchemaUpdateTypeValue(updater))
}
