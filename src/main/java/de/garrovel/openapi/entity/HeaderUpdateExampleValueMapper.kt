/*
 * Applies the stored updater to a nullable example and wraps the outcome in a Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

/** Maps the value of a [ExampleJson]. */
internal class HeaderUpdateExampleValueMapper(private val updater: (ExampleJson?) -> ExampleJson?) :
    (ExampleJson?) -> Field<ExampleJson?> {
    /**
     * The updater also receives null inputs and may return null.
     */
    override fun invoke(value: ExampleJson?): Field<ExampleJson?> = Field(updater(value))
}
