/*
 * Calls wrapper.getNullOrElse with SchemaSingleLambda, giving a reference-or-instance Schema
 * field; SchemaMapLambda uses it as its value reader.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object SchemaOrNullLambda : Function1<Wrapper, Field<ReferenceOrInstance<Schema>>> {
    override fun invoke(wrapper: Wrapper) = wrapper.getNullOrElse(SchemaSingleLambda)
}
