/*
 * Updates an Int field by passing its flatMap a SchemaUpdateMultipleOfValue that shares the same
 * updater.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class SchemaUpdateMultipleOf(private val updater: (Int?) -> Int?): (Field<Int>) -> Field<Int> {

    override fun invoke(field: Field<Int>): Field<Int>
            = field.flatMap(SchemaUpdateMultipleOfValue(updater))
}
