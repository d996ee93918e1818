/*
 * Passes wrapper.getSingle a new SchemaReferenceFunction on every call, which wraps
 * Schema.Companion.parseReferenceOrEntityOpt for the single-value case.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object SchemaSingleLambda : Function1<Wrapper, Field<ReferenceOrInstance<Schema>>> {
    override fun invoke(wrapper: Wrapper) = wrapper.getSingle(SchemaReferenceFunction(Schema.Companion))
}
