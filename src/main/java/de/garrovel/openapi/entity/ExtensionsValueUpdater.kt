package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

/**
 * Applies the updater to a non-null extensions map and wraps its result, which may be null, in a
 * new Field.
 */
internal class ExtensionsValueUpdater(
        private val updater: (Map<String, Extension>) -> Map<String, Extension>?,
) : (Map<String, Extension>) -> Field<Map<String, Extension>> {
    override fun invoke(value: Map<String, Extension>): Field<Map<String, Extension>> =
            Field(updater(value))
}
