/*
 * Applies a caller-supplied transformation to a Field of extension maps by flat-mapping it through
 * ParameterUpdateExtensionsValue, which rewraps the updater's result.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class ParameterUpdateExtensionsField(private val updater: (Map<String, Extension>) -> Map<String, Extension>) : Function1<Field<Map<String, Extension>>, Field<Map<String, Extension>>> {
  override fun invoke(field: Field<Map<String, Extension>>): Field<Map<String, Extension>> =
    field.flatMap(ParameterUpdateExtensionsValue(updater))
}
