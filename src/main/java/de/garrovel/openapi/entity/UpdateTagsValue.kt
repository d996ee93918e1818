/*
 * Hands a possibly null Tag list to the updater and wraps the non-null list it returns in a new
 * Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class UpdateTagsValue(
    private val updater: (List<Tag>?) -> List<Tag>
): (List<Tag>?) -> Field<List<Tag>> {
    override operator fun invoke(value: List<Tag>?) = Field(updater(value))
}
