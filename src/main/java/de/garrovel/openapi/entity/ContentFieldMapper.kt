/*
 * Rewrites a field holding a String-keyed MediaType map by handing flatMap a ContentFieldUpdater.
 * The updater receives a map that may be null and must return a non-null one.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

class ContentFieldMapper(
    private val updater: (Map<String, MediaType>?) -> Map<String, MediaType>
) : (Field<Map<String, MediaType>>) -> Field<Map<String, MediaType>> {
    override fun invoke(field: Field<Map<String, MediaType>>): Field<Map<String, MediaType>> = field.flatMap(ContentFieldUpdater(updater = updater))
}
