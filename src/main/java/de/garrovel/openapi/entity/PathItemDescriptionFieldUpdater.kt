package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

/**
 * Lifts the String updater to Field level using flatMap with PathItemDescriptionValueUpdater.
 */
internal class PathItemDescriptionFieldUpdater(private val updater: (String?) -> String?) : (Field<String?>) -> Field<String?> {
  override fun invoke(field: Field<String?>): Field<String?> = field.flatMap(PathItemDescriptionValueUpdater(updater))
}
