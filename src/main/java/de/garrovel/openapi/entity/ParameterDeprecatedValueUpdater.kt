/*
 * Wraps a Boolean updater's result in a Field, making it a flatMap step.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

class ParameterDeprecatedValueUpdater(
    private val updater: (Boolean) -> Boolean
) : (Boolean) -> Field<Boolean> {
    override fun invoke(value: Boolean): Field<Boolean> = Field(updater(value))
}
