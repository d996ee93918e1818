package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

/** Maps the value of a [Field] of type [String]. */
internal class HeaderUpdateDescriptionFieldMapper(private val updater: (String?) -> String?) :
    (Field<String?>) -> Field<String?> {
    /**
     * Builds a new value mapper on every call and leaves it to flatMap when the updater runs.
     */
    override fun invoke(field: Field<String?>): Field<String?> =
        field.flatMap(HeaderUpdateDescriptionValueMapper(updater))
}
