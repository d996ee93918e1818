/*
 * Parses a Wrapper into a Field holding a list of Schema references or instances.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object ReferenceListField : (Wrapper) -> Field<List<ReferenceOrInstance<Schema>>> {
    override fun invoke(wrapper: Wrapper): Field<List<ReferenceOrInstance<Schema>>> =
        wrapper.getList { getNullOrElse { getSingle(Schema.Companion::parseReferenceOrEntityOpt) } }
}
