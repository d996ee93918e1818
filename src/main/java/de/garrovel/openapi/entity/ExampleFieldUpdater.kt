/*
 * Gives the updater an ExampleJson that may be null and wraps its non-null result in a new Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

class ExampleFieldUpdater(
    private val updater: (ExampleJson?) -> ExampleJson
) : (ExampleJson?) -> Field<ExampleJson> {
    override fun invoke(value: ExampleJson?): Field<ExampleJson> = Field(updater(value))
}
