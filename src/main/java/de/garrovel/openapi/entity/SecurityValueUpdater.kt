/*
 * Applies the updater to the current security requirement list, null when none is given, and
 * passes the returned list to Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class SecurityValueUpdater(private val updater: (List<SecurityRequirement>?) -> List<SecurityRequirement>) : (List<SecurityRequirement>?) -> Field<List<SecurityRequirement>> {
    override fun invoke(value: List<SecurityRequirement>?): Field<List<SecurityRequirement>> =
        Field(updater(value))
}
