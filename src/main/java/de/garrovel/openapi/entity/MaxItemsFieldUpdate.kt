/*
 * Turns a nullable Int max-items updater into a Field transform via flatMap with
 * MaxItemsValueUpdate.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class MaxItemsFieldUpdate(
  private val updater: (Int?) -> Int?,
) : (Field<Int?>) -> Field<Int?> {
  override fun invoke(field: Field<Int?>) = field.flatMap(MaxItemsValueUpdate(updater))
}
