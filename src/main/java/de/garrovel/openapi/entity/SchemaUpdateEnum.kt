/*
 * Lifts a nullable string-set transform into a Field function; flatMap supplies the set and the
 * updater's result is rewrapped.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class SchemaUpdateEnum(private val updater: (Set<String>?) -> Set<String>?) : Function1<Field<Set<String>>, Field<Set<String>>> {
    override fun invoke(field: Field<Set<String>>) = field.flatMap { value -> Field(updater(value)) }
}
