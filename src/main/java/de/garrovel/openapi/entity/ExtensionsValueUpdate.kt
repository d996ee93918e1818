/*
 * Runs the updater on an extensions map and wraps the map it returns in a new Field, ready for
 * flatMap.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class ExtensionsValueUpdate(private val updater: (Map<String, Extension>) -> Map<String, Extension>) : (Map<String, Extension>) -> Field<Map<String, Extension>> {
  override fun invoke(value: Map<String, Extension>) = Field(updater(value))
}
