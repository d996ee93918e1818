/*
 * Reads a map field by calling wrapper.getMap with ExampleOrNullLambda as the value reader, giving
 * reference-or-instance Example values.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object ExampleMapLambda : Function1<Wrapper, Field<Map<String, ReferenceOrInstance<Example>>>> {
    override fun invoke(wrapper: Wrapper) = wrapper.getMap(ExampleOrNullLambda)
}
