/*
 * Lifts a nullable ExampleJson transform into a Field function; flatMap supplies the value and the
 * updater's result is rewrapped.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class SchemaUpdateExample(private val updater: (ExampleJson?) -> ExampleJson?) : Function1<Field<ExampleJson>, Field<ExampleJson>> {
    override fun invoke(field: Field<ExampleJson>) = field.flatMap { value -> Field(updater(value)) }
}
