/*
 * Runs the updater on a nullable String and wraps its result, null included, in a new Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class SchemaUpdateTitleValue(private val updater: (String?) -> String?): (String?) -> Field<String> {

    override fun invoke(value: String?): Field<String>
            = Field(updater(value))
}
