/*
 * Parses a Wrapper into a Field holding a string-keyed map of Schema references or instances.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object ReferenceMapField : (Wrapper) -> Field<Map<String, ReferenceOrInstance<Schema>>> {
    override fun invoke(wrapper: Wrapper): Field<Map<String, ReferenceOrInstance<Schema>>> =
        wrapper.getMap { getNullOrElse { getSingle(Schema.Companion::parseReferenceOrEntityOpt) } }
}
