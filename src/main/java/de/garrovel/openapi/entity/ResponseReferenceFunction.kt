/*
 * Binds Response.Companion so its parseReferenceOrEntityOpt can be passed as a plain one-argument
 * function; ResponseSingleLambda creates one on every call.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class ResponseReferenceFunction(
    private val companion: Response.Companion
) : Function1<Wrapper, Field<ReferenceOrInstance<Response>>> {
    override fun invoke(wrapper: Wrapper) = companion.parseReferenceOrEntityOpt(wrapper)
}
