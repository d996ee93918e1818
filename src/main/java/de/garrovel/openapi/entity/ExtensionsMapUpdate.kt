/*
 * Runs the updater on the extensions map and wraps its result in a new Field, and neither map here
 * is nullable.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class ExtensionsMapUpdate(
    private val updater: (Map<String, Extension>) -> Map<String, Extension>
) : (Map<String, Extension>) -> Field<Map<String, Extension>> {
    override fun invoke(value: Map<String, Extension>): Field<Map<String, Extension>> =
        value.let(updater).let { Field(it) }
}
