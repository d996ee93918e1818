/*
 * Lifts a server list updater to a field-level function through flatMap and ServersValueUpdater.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class ServersFieldUpdater(private val updater: (List<Server>?) -> List<Server>) : (Field<List<Server>>) -> Field<List<Server>> {
    override fun invoke(field: Field<List<Server>>): Field<List<Server>> =
        field.flatMap(ServersValueUpdater(updater))
}
