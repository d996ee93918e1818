/*
 * Wraps Operation's companion as a Function1 so that each call hands its Wrapper to parseEntityOpt
 * and returns that Field unchanged.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal class PathItemHeadParseEntityOptRef(private val receiver: Operation.Companion) : Function1<Wrapper, Field<Operation>> {
    override fun invoke(p1: Wrapper): Field<Operation> {
        return receiver.parseEntityOpt(p1)
    }
}
