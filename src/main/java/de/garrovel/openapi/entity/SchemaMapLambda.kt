/*
 * Reads a map field by calling wrapper.getMap with SchemaOrNullLambda as the value reader, giving
 * reference-or-instance Schema values.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object SchemaMapLambda : Function1<Wrapper, Field<Map<String, ReferenceOrInstance<Schema>>>> {
    override fun invoke(wrapper: Wrapper) = wrapper.getMap(SchemaOrNullLambda)
}
