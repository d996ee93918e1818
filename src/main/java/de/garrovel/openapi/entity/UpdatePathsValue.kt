/*
 * Calls the updater on a possibly null Paths and wraps the non-null Paths it returns in a new
 * Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class UpdatePathsValue(
    private val updater: (Paths?) -> Paths
): (Paths?) -> Field<Paths> {
    override operator fun invoke(value: Paths?) = Field(updater(value))
}
