/*
 * Lifts a nullable DefaultJson transform into a Field function; flatMap supplies the value and the
 * updater's result is rewrapped.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class SchemaUpdateDefault(private val updater: (DefaultJson?) -> DefaultJson?) : Function1<Field<DefaultJson>, Field<DefaultJson>> {
    override fun invoke(field: Field<DefaultJson>) = field.flatMap { value -> Field(updater(value)) }
}
