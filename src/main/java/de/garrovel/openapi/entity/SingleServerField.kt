/*
 * Reads one Server through getSingle, building a new ServerEntityRef on each call.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object SingleServerField : (Wrapper) -> Field<Server> {
    override fun invoke(wrapper: Wrapper) =
        wrapper.getSingle(ServerEntityRef(Server.Companion))
}
