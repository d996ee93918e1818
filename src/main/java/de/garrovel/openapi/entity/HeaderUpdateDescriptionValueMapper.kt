package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

/** Maps the value of a [String]. */
internal class HeaderUpdateDescriptionValueMapper(private val updater: (String?) -> String?) :
    (String?) -> Field<String?> {
    /**
     * The updater must handle null input; a null result is still wrapped in a Field.
     */
    override fun invoke(value: String?): Field<String?> = Field(updater(value))
}
