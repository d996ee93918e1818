/*
 * Lifts a non-null Int min-items updater to Fields by flat-mapping through MinItemsValueUpdate.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class MinItemsFieldUpdate(
  private val updater: (Int) -> Int,
) : (Field<Int>) -> Field<Int> {
  override fun invoke(field: Field<Int>) = field.flatMap(MinItemsValueUpdate(updater))
}
