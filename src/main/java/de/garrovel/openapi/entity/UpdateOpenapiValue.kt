/*
 * Passes a possibly null string to the updater and wraps the non-null string it returns in a new
 * Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class UpdateOpenapiValue(
    private val updater: (String?) -> String
): (String?) -> Field<String> {
    override operator fun invoke(value: String?) = Field(updater(value))
}
