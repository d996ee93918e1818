package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

/** Maps the value of a [Field] of type [Boolean]. */
internal class HeaderUpdateAllowReservedFieldMapper(private val updater: (Boolean) -> Boolean) :
    (Field<Boolean>) -> Field<Boolean> {
    /**
     * Builds a new value mapper on every call and leaves it to flatMap when the updater runs.
     */
    override fun invoke(field: Field<Boolean>): Field<Boolean> =
        field.flatMap(HeaderUpdateAllowReservedValueMapper(updater))
}
