/*
 * Binds RequestBody.Companion so its parseReferenceOrEntityOpt can be passed anywhere a
 * one-argument Wrapper-to-Field function of reference-or-instance RequestBody is expected.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class RequestBodyReferenceFunction(
    private val companion: RequestBody.Companion
) : Function1<Wrapper, Field<ReferenceOrInstance<RequestBody>>> {
    override fun invoke(wrapper: Wrapper) = companion.parseReferenceOrEntityOpt(wrapper)
}
