/*
 * Passes a MediaType map, which may be null, to the updater and wraps the non-null map it returns
 * in a new Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

class ContentFieldUpdater(
    private val updater: (Map<String, MediaType>?) -> Map<String, MediaType>
) : (Map<String, MediaType>?) -> Field<Map<String, MediaType>> {
    override fun invoke(value: Map<String, MediaType>?): Field<Map<String, MediaType>> = Field(updater(value))
}
