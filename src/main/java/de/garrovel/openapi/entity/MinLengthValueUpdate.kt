/*
 * Wraps the updater's result for a non-null min-length value in a Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class MinLengthValueUpdate(private val updater: (Int) -> Int) : (Int) -> Field<Int> {
  override fun invoke(value: Int) = Field(updater(value))
}
