/*
 * Reads a map field by calling wrapper.getMap with ResponseOrNullLambda as the value reader,
 * giving reference-or-instance Response values.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object ResponseMapLambda : Function1<Wrapper, Field<Map<String, ReferenceOrInstance<Response>>>> {
    override fun invoke(wrapper: Wrapper) = wrapper.getMap(ResponseOrNullLambda)
}
