/*
 * Passes a possibly null SecurityRequirement list to the updater, which must return a non-null
 * list, and wraps that list in a new Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class UpdateSecurityValue(
    private val updater: (List<SecurityRequirement>?) -> List<SecurityRequirement>
): (List<SecurityRequirement>?) -> Field<List<SecurityRequirement>> {
    override operator fun invoke(value: List<SecurityRequirement>?) =
        Field(updater(value))
}
