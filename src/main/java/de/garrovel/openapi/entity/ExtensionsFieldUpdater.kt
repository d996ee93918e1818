package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

/**
 * Updates an extensions map Field through flatMap and ExtensionsValueUpdater; the updater takes a
 * non-null map but may return null.
 */
internal class ExtensionsFieldUpdater(
        private val updater: (Map<String, Extension>) -> Map<String, Extension>?,
) : (Field<Map<String, Extension>>) -> Field<Map<String, Extension>> {
    override fun invoke(field: Field<Map<String, Extension>>): Field<Map<String, Extension>> =
            field.flatMap(ExtensionsValueUpdater(updater))
}
