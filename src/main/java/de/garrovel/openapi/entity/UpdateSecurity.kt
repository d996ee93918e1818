/*
 * Turns an updater of a nullable SecurityRequirement list into a Field transform; each call builds
 * a new UpdateSecurityValue from the updater and passes it to Field.flatMap.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class UpdateSecurity(
    private val updater: (List<SecurityRequirement>?) -> List<SecurityRequirement>
): (Field<List<SecurityRequirement>>) -> Field<List<SecurityRequirement>> {
    override operator fun invoke(field: Field<List<SecurityRequirement>>) = field.flatMap(
        UpdateSecurityValue(updater)
    )
}
