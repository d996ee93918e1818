/*
 * Reads a map field by calling wrapper.getMap with ParameterOrNullLambda as the value reader,
 * giving reference-or-instance Parameter values.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object ParameterMapLambda : Function1<Wrapper, Field<Map<String, ReferenceOrInstance<Parameter>>>> {
    override fun invoke(wrapper: Wrapper) = wrapper.getMap(ParameterOrNullLambda)
}
