/*
 * Parses a Wrapper into a Field holding one Schema reference or instance.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object SingleReferenceField : (Wrapper) -> Field<ReferenceOrInstance<Schema>> {
    /**
     * Three getSingle calls are nested, with parseReferenceOrEntityOpt applied at the innermost
     * level.
     */
    override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Schema>> =
        wrapper.getSingle { getSingle { getSingle(Schema.Companion::parseReferenceOrEntityOpt) } }
}
