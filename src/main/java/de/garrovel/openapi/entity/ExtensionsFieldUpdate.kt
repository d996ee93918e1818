/*
 * Turns an updater of the non-null extensions map into an update of the Field that holds it, by
 * way of ExtensionsMapUpdate and flatMap.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class ExtensionsFieldUpdate(
    private val updater: (Map<String, Extension>) -> Map<String, Extension>
) : (Field<Map<String, Extension>>) -> Field<Map<String, Extension>> {
    override fun invoke(field: Field<Map<String, Extension>>): Field<Map<String, Extension>> =
        field.flatMap(ExtensionsMapUpdate(updater))
}
