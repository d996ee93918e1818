/*
 * Turns a nullable Int minimum updater into a Field transform via flatMap with MinimumValueUpdate.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class MinimumFieldUpdate(
  private val updater: (Int?) -> Int?,
) : (Field<Int?>) -> Field<Int?> {
  override fun invoke(field: Field<Int?>) = field.flatMap(MinimumValueUpdate(updater))
}
