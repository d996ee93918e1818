/*
 * Runs the updater on the current server list, or on null, and wraps the result in Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class ServersValueUpdater(private val updater: (List<Server>?) -> List<Server>) : (List<Server>?) -> Field<List<Server>> {
    override fun invoke(value: List<Server>?): Field<List<Server>> =
        Field(updater(value))
}
