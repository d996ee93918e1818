/*
 * The flatMap step of PathItemDescriptionFieldUpdater: the updater's result, null included,
 * becomes a new Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class PathItemDescriptionValueUpdater(private val updater: (String?) -> String?) : (String?) -> Field<String?> {
  override fun invoke(value: String?): Field<String?> = Field(updater(value))
}
