/*
 * Updates a Field of In by flat-mapping it through ParameterUpdateInValue with the given updater.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class ParameterUpdateInField(private val updater: (In?) -> In) : Function1<Field<In>, Field<In>> {
  override fun invoke(field: Field<In>): Field<In> =
    field.flatMap(ParameterUpdateInValue(updater))
}
