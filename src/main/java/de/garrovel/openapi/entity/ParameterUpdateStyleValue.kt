/*
 * Gives the updater a possibly null style string and wraps the non-null String it returns in a
 * Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class ParameterUpdateStyleValue(private val updater: (String?) -> String) : Function1<String?, Field<String>> {
  override fun invoke(value: String?): Field<String> =
    Field(updater(value))
}
