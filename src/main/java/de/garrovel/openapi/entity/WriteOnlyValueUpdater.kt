package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

/**
 * Updates a writeOnly value and wraps the result in a field
 */
internal class WriteOnlyValueUpdater(
    private val updater: (Boolean?) -> Boolean?,
) : ValueUpdaterLambda<Boolean?> {
    /**
     * A result, even null, is wrapped with Field(), never Field.unset().
     */
    override fun invoke(value: Boolean?): Field<Boolean?> =
        Field(updater(value))
}
