package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

/** Maps the value of a [Field] of type [ExampleJson]. */
internal class HeaderUpdateExampleFieldMapper(private val updater: (ExampleJson?) -> ExampleJson?) :
    (Field<ExampleJson?>) -> Field<ExampleJson?> {
    /**
     * Builds a new value mapper on every call and leaves it to flatMap when the updater runs.
     */
    override fun invoke(field: Field<ExampleJson?>): Field<ExampleJson?> =
        field.flatMap(HeaderUpdateExampleValueMapper(updater))
}
