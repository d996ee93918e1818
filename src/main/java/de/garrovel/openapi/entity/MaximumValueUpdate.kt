/*
 * Wraps the updater's result for a nullable Int maximum in a new Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class MaximumValueUpdate(private val updater: (Int?) -> Int?) : (Int?) -> Field<Int?> {
  override fun invoke(value: Int?) = Field(updater(value))
}
