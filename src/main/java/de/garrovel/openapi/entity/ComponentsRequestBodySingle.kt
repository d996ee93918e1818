/*
 * Each invoke builds a new RequestBodyReferenceFunction around RequestBody.Companion and hands it
 * to the wrapper's getSingle, which returns a non-null request body field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object ComponentsRequestBodySingle :
    Function1<Wrapper, Field<ReferenceOrInstance<RequestBody>>> {
    override fun invoke(p1: Wrapper) = p1.getSingle(RequestBodyReferenceFunction(RequestBody.Companion))
}
