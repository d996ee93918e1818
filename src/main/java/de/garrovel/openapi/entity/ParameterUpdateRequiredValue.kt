/*
 * Applies the updater to the Boolean flag and wraps the result in a new Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class ParameterUpdateRequiredValue(private val updater: (Boolean) -> Boolean) : Function1<Boolean, Field<Boolean>> {
  override fun invoke(value: Boolean): Field<Boolean> =
    Field(updater(value))
}
