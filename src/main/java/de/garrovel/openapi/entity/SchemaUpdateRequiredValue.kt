/*
 * Runs the updater on a nullable string set and wraps the non-null set it returns in a new Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class SchemaUpdateRequiredValue(private val updater: (Set<String>?) -> Set<String>): (Set<String>?) -> Field<Set<String>> {

    override fun invoke(value: Set<String>?): Field<Set<String>>
            = Field(updater(value))
}
