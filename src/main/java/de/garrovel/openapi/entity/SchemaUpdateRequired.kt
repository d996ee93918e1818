/*
 * Updates a field that holds a set of strings via flatMap with SchemaUpdateRequiredValue; the
 * updater accepts null, but its type requires it to return a set.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class SchemaUpdateRequired(private val updater: (Set<String>?) -> Set<String>): (Field<Set<String>>) -> Field<Set<String>> {

    override fun invoke(field: Field<Set<String>>): Field<Set<String>>
            = field.flatMap(SchemaUpdateRequiredValue(updater))
}
