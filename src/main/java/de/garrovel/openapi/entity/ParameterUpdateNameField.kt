/*
 * Updates a parameter name Field by flat-mapping it through ParameterUpdateNameValue with the
 * given updater.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class ParameterUpdateNameField(private val updater: (String?) -> String) : Function1<Field<String>, Field<String>> {
  override fun invoke(field: Field<String>): Field<String> =
    field.flatMap(ParameterUpdateNameValue(updater))
}
