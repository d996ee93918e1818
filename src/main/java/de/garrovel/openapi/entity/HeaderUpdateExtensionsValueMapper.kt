/*
 * Runs the stored updater on a map of extensions and wraps the returned map in a Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

/** Maps the value of a [Map<String, Extension>]. */
internal class HeaderUpdateExtensionsValueMapper(
    private val updater: (Map<String, Extension>) -> Map<String, Extension>
) : (Map<String, Extension>) -> Field<Map<String, Extension>> {
    /**
     * Unlike the content and examples mappers, both the input map and the updater's result are
     * non-null.
     */
    override fun invoke(value: Map<String, Extension>): Field<Map<String, Extension>> =
        Field(updater(value))
}
