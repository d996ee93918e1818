/*
 * Lifts an updater of the security requirement list to work on a field by delegating to flatMap
 * with SecurityValueUpdater.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class SecurityFieldUpdater(private val updater: (List<SecurityRequirement>?) -> List<SecurityRequirement>) : (Field<List<SecurityRequirement>>) -> Field<List<SecurityRequirement>> {
    override fun invoke(field: Field<List<SecurityRequirement>>): Field<List<SecurityRequirement>> =
        field.flatMap(SecurityValueUpdater(updater))
}
