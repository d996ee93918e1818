/*
 * Passes wrapper.getSingle a new ResponseReferenceFunction on every call, which wraps
 * Response.Companion.parseReferenceOrEntityOpt for the single-value case.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object ResponseSingleLambda : Function1<Wrapper, Field<ReferenceOrInstance<Response>>> {
    override fun invoke(wrapper: Wrapper) = wrapper.getSingle(ResponseReferenceFunction(Response.Companion))
}
