/*
 * Updates a String field by passing its flatMap a SchemaUpdateTitleValue that shares the same
 * updater.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class SchemaUpdateTitle(private val updater: (String?) -> String?): (Field<String>) -> Field<String> {

    override fun invoke(field: Field<String>): Field<String>
            = field.flatMap(SchemaUpdateTitleValue(updater))
}
