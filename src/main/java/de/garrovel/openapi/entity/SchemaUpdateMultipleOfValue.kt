/*
 * Runs the updater on a nullable Int and wraps its result, null included, in a new Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class SchemaUpdateMultipleOfValue(private val updater: (Int?) -> Int?): (Int?) -> Field<Int> {

    override fun invoke(value: Int?): Field<Int>
            = Field(updater(value))
}
