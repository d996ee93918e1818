/*
 * Lifts a nullable String transform into a Field function; the updater's return, possibly null, is
 * wrapped in a new Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class SchemaUpdateDescription(private val updater: (String?) -> String?) : Function1<Field<String>, Field<String>> {
    override fun invoke(field: Field<String>) = field.flatMap { value -> Field(updater(value)) }
}
