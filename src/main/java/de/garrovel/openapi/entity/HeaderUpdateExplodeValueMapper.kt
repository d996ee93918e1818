package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

/** Maps the value of a [Boolean]. */
internal class HeaderUpdateExplodeValueMapper(private val updater: (Boolean?) -> Boolean?) :
    (Boolean?) -> Field<Boolean?> {
    /**
     * Unlike the other flags this Boolean is nullable, so null is a third state here.
     */
    override fun invoke(value: Boolean?): Field<Boolean?> = Field(updater(value))
}
