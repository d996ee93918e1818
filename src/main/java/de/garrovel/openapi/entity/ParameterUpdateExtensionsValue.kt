/*
 * Runs the updater on the current extensions map and wraps the returned map in a new Field, as
 * flatMap expects.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class ParameterUpdateExtensionsValue(private val updater: (Map<String, Extension>) -> Map<String, Extension>) : Function1<Map<String, Extension>, Field<Map<String, Extension>>> {
  override fun invoke(value: Map<String, Extension>): Field<Map<String, Extension>> =
    Field(updater(value))
}
