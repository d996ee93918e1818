/*
 * Updates a Field's extension map by flatMapping it through UpdateExtensionsValue; unlike the
 * other updaters here, this updater works on non-null maps.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

class UpdateExtensionsField(
    private val updater: (Map<String, Extension>) -> Map<String, Extension>
) : (Field<Map<String, Extension>>) -> Field<Map<String, Extension>> {
    override operator fun invoke(field: Field<Map<String, Extension>>): Field<Map<String, Extension>> =
        field.flatMap(UpdateExtensionsValue(updater))
}
