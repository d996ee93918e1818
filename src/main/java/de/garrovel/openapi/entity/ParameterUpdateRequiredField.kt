/*
 * Updates a required-flag Field by flat-mapping it through ParameterUpdateRequiredValue, whose
 * updater takes and returns a non-null Boolean.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class ParameterUpdateRequiredField(private val updater: (Boolean) -> Boolean) : Function1<Field<Boolean>, Field<Boolean>> {
  override fun invoke(field: Field<Boolean>): Field<Boolean> =
    field.flatMap(ParameterUpdateRequiredValue(updater))
}
