package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

/**
 * Applies a writeOnly value updater to the value held by a field
 */
internal class WriteOnlyFieldUpdater(
    private val updater: (Boolean?) -> Boolean?,
) : FieldUpdaterLambda<Boolean?> {
    /**
     * The value updater returns a Field, so flatMap is used rather than map.
     */
    override fun invoke(field: Field<Boolean?>): Field<Boolean?> =
        field.flatMap(WriteOnlyValueUpdater(updater))
}
