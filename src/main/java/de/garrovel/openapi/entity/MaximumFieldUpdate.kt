/*
 * Turns a nullable Int maximum updater into a Field transform via flatMap with MaximumValueUpdate.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class MaximumFieldUpdate(
  private val updater: (Int?) -> Int?,
) : (Field<Int?>) -> Field<Int?> {
  override fun invoke(field: Field<Int?>) = field.flatMap(MaximumValueUpdate(updater))
}
