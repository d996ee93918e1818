/*
 * Passes wrapper.getSingle a new ExampleReferenceFunction on every call, which wraps
 * Example.Companion.parseReferenceOrEntityOpt for the single-value case.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object ExampleSingleLambda : Function1<Wrapper, Field<ReferenceOrInstance<Example>>> {
    override fun invoke(wrapper: Wrapper) = wrapper.getSingle(ExampleReferenceFunction(Example.Companion))
}
