package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

/** Maps the value of a [Boolean]. */
internal class HeaderUpdateAllowReservedValueMapper(private val updater: (Boolean) -> Boolean) :
    (Boolean) -> Field<Boolean> {
    /**
     * The updater sees the bare Boolean; its result is always wrapped in a new Field.
     */
    override fun invoke(value: Boolean): Field<Boolean> = Field(updater(value))
}
