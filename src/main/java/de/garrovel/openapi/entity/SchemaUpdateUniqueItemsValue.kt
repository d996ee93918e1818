/*
 * Runs the updater on a non-null Boolean and wraps its result in a new Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class SchemaUpdateUniqueItemsValue(private val updater: (Boolean) -> Boolean): (Boolean) -> Field<Boolean> {

    override fun invoke(value: Boolean): Field<Boolean>
            = Field(updater(value))
}
