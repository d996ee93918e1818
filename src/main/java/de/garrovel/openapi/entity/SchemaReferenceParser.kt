/*
 * Calls Schema.Companion.parseReferenceOrEntityOpt on the wrapper to get a reference or a schema
 * instance; receiver is typed Any and cast on each call, so any other object throws
 * ClassCastException.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class SchemaReferenceParser(private val receiver: Any) : (Wrapper) -> Field<ReferenceOrInstance<Schema>> {
    override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Schema>> {
        return (receiver as Schema.Companion).parseReferenceOrEntityOpt(wrapper)
    }
}
