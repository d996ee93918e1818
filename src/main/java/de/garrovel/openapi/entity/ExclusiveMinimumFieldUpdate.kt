package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

/**
 * Lifts a Boolean updater to a Field by flat-mapping through SchemaUpdateExclusiveMinimumValue.
 */
internal class ExclusiveMinimumFieldUpdate(
  private val updater: (Boolean) -> Boolean,
) : (Field<Boolean>) -> Field<Boolean> {
  override fun invoke(field: Field<Boolean>) = field.flatMap(SchemaUpdateExclusiveMinimumValue(updater))
}
