/*
 * Turns a nullable format-string updater into a Field transform by flat-mapping through
 * FormatValueUpdate.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class FormatFieldUpdate(private val updater: (String?) -> String?) : (Field<String?>) -> Field<String?> {
  override fun invoke(field: Field<String?>) = field.flatMap(FormatValueUpdate(updater))
}
