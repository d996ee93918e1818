/*
 * Turns a nullable Int max-properties updater into a Field transform by flat-mapping through
 * MaxPropertiesValueUpdate.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class MaxPropertiesFieldUpdate(
  private val updater: (Int?) -> Int?,
) : (Field<Int?>) -> Field<Int?> {
  override fun invoke(field: Field<Int?>) = field.flatMap(MaxPropertiesValueUpdate(updater))
}
