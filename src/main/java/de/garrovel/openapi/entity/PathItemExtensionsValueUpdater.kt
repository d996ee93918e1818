/*
 * The flatMap step of PathItemExtensionsFieldUpdater: the updated extension map, whose values may
 * be null, goes into a new Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class PathItemExtensionsValueUpdater(private val updater: (Map<String, Extension?>) -> Map<String, Extension?>) : (Map<String, Extension?>) -> Field<Map<String, Extension?>> {
  override fun invoke(value: Map<String, Extension?>): Field<Map<String, Extension?>> = Field(updater(value))
}
