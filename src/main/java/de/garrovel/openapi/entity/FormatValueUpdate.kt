/*
 * Wraps the updater's result for a nullable format string in a new Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class FormatValueUpdate(private val updater: (String?) -> String?) : (String?) -> Field<String?> {
  override fun invoke(value: String?) = Field(updater(value))
}
