/*
 * Wraps Server's companion as a Function1 so that each call hands its Wrapper to parseEntityOpt
 * and returns that Field unchanged.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal class PathItemServersParseEntityOptRef(private val receiver: Server.Companion) : Function1<Wrapper, Field<Server>> {
    override fun invoke(p1: Wrapper): Field<Server> {
        return receiver.parseEntityOpt(p1)
    }
}
