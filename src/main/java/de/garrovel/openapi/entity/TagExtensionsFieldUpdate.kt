/*
 * Lifts a map updater to an extensions Field, flatMapping its value through ExtensionsValueUpdate
 * built from the updater.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class TagExtensionsFieldUpdate(
  private val updater: (Map<String, Extension>) -> Map<String, Extension>,
) : (Field<Map<String, Extension>>) -> Field<Map<String, Extension>> {
  override fun invoke(field: Field<Map<String, Extension>>) = field.flatMap(ExtensionsValueUpdate(updater))
}
