/*
 * Unlike the allow-empty-value and allow-reserved updaters, this takes a nullable Boolean, then
 * wraps the updater's result in a Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

class ExplodeFieldUpdater(
    private val updater: (Boolean?) -> Boolean
) : (Boolean?) -> Field<Boolean> {
    override fun invoke(value: Boolean?): Field<Boolean> = Field(updater(value))
}
