/*
 * Lifts a map updater to Field level: flatMap hands the extension map to
 * PathItemExtensionsValueUpdater, as the description updater does.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class PathItemExtensionsFieldUpdater(private val updater: (Map<String, Extension?>) -> Map<String, Extension?>) : (Field<Map<String, Extension?>>) -> Field<Map<String, Extension?>> {
  override fun invoke(field: Field<Map<String, Extension?>>): Field<Map<String, Extension?>> = field.flatMap(PathItemExtensionsValueUpdater(updater))
}
