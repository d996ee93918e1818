/*
 * Runs the updater on the current tag list, or on null, and wraps the returned list in Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class TagsValueUpdater(private val updater: (List<String>?) -> List<String>) : (List<String>?) -> Field<List<String>> {
    override fun invoke(value: List<String>?): Field<List<String>> =
        Field(updater(value))
}
