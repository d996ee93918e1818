/*
 * Calls the updater on the current map and wraps the returned map in a new Field for flatMap to
 * return.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

class UpdateExtensionsValue(
    private val updater: (Map<String, Extension>) -> Map<String, Extension>
): (Map<String, Extension>) -> Field<Map<String, Extension>> {
    override operator fun invoke(value: Map<String, Extension>): Field<Map<String, Extension>> =
        Field(updater(value))
}
