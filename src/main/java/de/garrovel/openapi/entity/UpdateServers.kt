/*
 * Turns a Server-list updater into a Field transform; each call creates a new UpdateServersValue
 * and hands it to Field.flatMap.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class UpdateServers(
    private val updater: (List<Server>?) -> List<Server>
): (Field<List<Server>>) -> Field<List<Server>> {
    override operator fun invoke(field: Field<List<Server>>) = field.flatMap(
        UpdateServersValue(updater)
    )
}
