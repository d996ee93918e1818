/*
 * Calls wrapper.getNullOrElse with ParameterSingleLambda, giving a reference-or-instance Parameter
 * field; ParameterMapLambda uses it as its value reader.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object ParameterOrNullLambda : Function1<Wrapper, Field<ReferenceOrInstance<Parameter>>> {
    override fun invoke(wrapper: Wrapper) = wrapper.getNullOrElse(ParameterSingleLambda)
}
