/*
 * Turns a Wrapper into a Field<Server> by delegating to parseEntityOpt on the supplied
 * Server.Companion receiver.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal class PathItemServerEntityRef(private val receiver: Server.Companion) :
        (Wrapper) -> Field<Server> {
    override fun invoke(param: Wrapper) = receiver.parseEntityOpt(param)
}
