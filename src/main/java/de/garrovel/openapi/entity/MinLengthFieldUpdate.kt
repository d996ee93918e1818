/*
 * Lifts a non-null Int min-length updater to Fields by flat-mapping through MinLengthValueUpdate.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class MinLengthFieldUpdate(
  private val updater: (Int) -> Int,
) : (Field<Int>) -> Field<Int> {
  override fun invoke(field: Field<Int>) = field.flatMap(MinLengthValueUpdate(updater))
}
