/*
 * Applies the updater to a possibly null Server list and wraps the non-null list it returns in a
 * new Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class UpdateServersValue(
    private val updater: (List<Server>?) -> List<Server>
): (List<Server>?) -> Field<List<Server>> {
    override operator fun invoke(value: List<Server>?) = Field(updater(value))
}
