/*
 * Passes wrapper.getSingle a new ParameterReferenceFunction on every call, which wraps
 * Parameter.Companion.parseReferenceOrEntityOpt for the single-value case.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object ParameterSingleLambda : Function1<Wrapper, Field<ReferenceOrInstance<Parameter>>> {
    override fun invoke(wrapper: Wrapper) = wrapper.getSingle(ParameterReferenceFunction(Parameter.Companion))
}
