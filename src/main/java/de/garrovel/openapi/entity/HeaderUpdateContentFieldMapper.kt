package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

/** Maps the value of a [Field] of type [Map<String, MediaType>]. */
internal class HeaderUpdateContentFieldMapper(
    private val updater: (Map<String, MediaType>?) -> Map<String, MediaType>?
) : (Field<Map<String, MediaType>?>) -> Field<Map<String, MediaType>?> {
    /**
     * The updater gets the whole map, so adding, removing or replacing media types is up to it.
     */
    override fun invoke(field: Field<Map<String, MediaType>?>): Field<Map<String, MediaType>?> =
        field.flatMap(HeaderUpdateContentValueMapper(updater))
}
