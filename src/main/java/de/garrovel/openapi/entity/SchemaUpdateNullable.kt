/*
 * Updates a Boolean field via flatMap with a SchemaUpdateNullableValue, and the updater both takes
 * and returns non-null Booleans.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class SchemaUpdateNullable(private val updater: (Boolean) -> Boolean): (Field<Boolean>) -> Field<Boolean> {

    override fun invoke(field: Field<Boolean>): Field<Boolean>
            = field.flatMap(SchemaUpdateNullableValue(updater))
}
