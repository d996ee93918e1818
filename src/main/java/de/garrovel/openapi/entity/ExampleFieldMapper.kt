/*
 * Rewrites an ExampleJson field by handing flatMap an ExampleFieldUpdater built from the same
 * updater function.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

class ExampleFieldMapper(
    private val updater: (ExampleJson?) -> ExampleJson
) : (Field<ExampleJson>) -> Field<ExampleJson> {
    override fun invoke(field: Field<ExampleJson>): Field<ExampleJson> = field.flatMap(ExampleFieldUpdater(updater = updater))
}
