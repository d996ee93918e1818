package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

/** Maps the value of a [Field] of type [Map<String, Extension>]. */
internal class HeaderUpdateExtensionsFieldMapper(
    private val updater: (Map<String, Extension>) -> Map<String, Extension>
) : (Field<Map<String, Extension>>) -> Field<Map<String, Extension>> {
    /**
     * The map type is non-null, so the updater always gets a map and must return one.
     */
    override fun invoke(field: Field<Map<String, Extension>>): Field<Map<String, Extension>> =
        field.flatMap(HeaderUpdateExtensionsValueMapper(updater))
}
