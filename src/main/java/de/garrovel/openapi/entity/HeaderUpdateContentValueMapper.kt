/*
 * Runs a caller-supplied update on a nullable map of media types and wraps the updated map in a
 * new Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

/** Maps the value of a [Map<String, MediaType>]. */
internal class HeaderUpdateContentValueMapper(
    private val updater: (Map<String, MediaType>?) -> Map<String, MediaType>?
) : (Map<String, MediaType>?) -> Field<Map<String, MediaType>?> {
    /**
     * A null map is passed to the updater unchanged, and a null result is still wrapped.
     */
    override fun invoke(value: Map<String, MediaType>?): Field<Map<String, MediaType>?> =
        Field(updater(value))
}
