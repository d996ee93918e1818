/*
 * Turns a Paths updater into a Field<Paths> transform by handing Field.flatMap an UpdatePathsValue
 * built from that updater.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class UpdatePaths(
    private val updater: (Paths?) -> Paths
): (Field<Paths>) -> Field<Paths> {
    override operator fun invoke(field: Field<Paths>) = field.flatMap(
        UpdatePathsValue(updater)
    )
}
