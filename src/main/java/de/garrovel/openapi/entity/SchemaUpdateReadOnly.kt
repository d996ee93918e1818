/*
 * Updates a Boolean field by passing its flatMap a SchemaUpdateReadOnlyValue built from the same
 * non-null Boolean updater.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class SchemaUpdateReadOnly(private val updater: (Boolean) -> Boolean): (Field<Boolean>) -> Field<Boolean> {

    override fun invoke(field: Field<Boolean>): Field<Boolean>
            = field.flatMap(SchemaUpdateReadOnlyValue(updater))
}
