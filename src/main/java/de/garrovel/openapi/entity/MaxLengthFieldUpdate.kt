/*
 * Turns a nullable Int max-length updater into a Field transform by flat-mapping through
 * MaxLengthValueUpdate.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class MaxLengthFieldUpdate(
  private val updater: (Int?) -> Int?,
) : (Field<Int?>) -> Field<Int?> {
  override fun invoke(field: Field<Int?>) = field.flatMap(MaxLengthValueUpdate(updater))
}
