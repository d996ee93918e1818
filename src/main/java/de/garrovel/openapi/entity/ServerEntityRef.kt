/*
 * Adapts the Server companion into a reader function that forwards each wrapper to parseEntityOpt.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal class ServerEntityRef(private val receiver: Server.Companion) : (Wrapper) -> Field<Server> {
    override fun invoke(wrapper: Wrapper) =
        receiver.parseEntityOpt(wrapper)
}
