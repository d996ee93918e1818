/*
 * Wraps Parameter's companion as a Function1 whose invoke passes the Wrapper to
 * parseReferenceOrEntityOpt and returns its Field of ReferenceOrInstance<Parameter> unchanged,
 * with nothing else done in between.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class PathItemParametersParseRefOrEntityRef(private val receiver: Parameter.Companion) : Function1<Wrapper, Field<ReferenceOrInstance<Parameter>>> {
    override fun invoke(p1: Wrapper): Field<ReferenceOrInstance<Parameter>> {
        return receiver.parseReferenceOrEntityOpt(p1)
    }
}
