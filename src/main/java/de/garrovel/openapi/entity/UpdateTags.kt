/*
 * Turns a Tag-list updater into a Field transform by giving Field.flatMap an UpdateTagsValue built
 * from that updater.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class UpdateTags(
    private val updater: (List<Tag>?) -> List<Tag>
): (Field<List<Tag>>) -> Field<List<Tag>> {
    override operator fun invoke(field: Field<List<Tag>>) = field.flatMap(
        UpdateTagsValue(updater)
    )
}
