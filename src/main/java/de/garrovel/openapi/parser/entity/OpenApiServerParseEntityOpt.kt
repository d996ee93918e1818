/*
 * Adapts Server.Companion.parseEntityOpt into a Wrapper-to-Field<Server> function value. It keeps
 * no state besides the companion it is given.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

class OpenApiServerParseEntityOpt(
    private val companion: Server.Companion
) :
    Function1<
            Wrapper,
            Field<Server>> {
    override fun invoke(
        p1: Wrapper
    ): Field<Server> {
        return companion.parseEntityOpt(p1)
    }
}
