/*
 * Lifts a tag list updater to a field-level function through flatMap and TagsValueUpdater.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class TagsFieldUpdater(private val updater: (List<String>?) -> List<String>) : (Field<List<String>>) -> Field<List<String>> {
    override fun invoke(field: Field<List<String>>): Field<List<String>> =
        field.flatMap(TagsValueUpdater(updater))
}
