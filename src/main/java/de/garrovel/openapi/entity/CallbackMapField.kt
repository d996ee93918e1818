/*
 * Builds the name-to-callback map by giving getMap CallbackMapEntryField, whose chain ends in
 * CallbackEntryField's reference-or-Callback parser.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object CallbackMapField : (Wrapper) -> Field<Map<String, ReferenceOrInstance<Callback>>> {
    override fun invoke(wrapper: Wrapper): Field<Map<String, ReferenceOrInstance<Callback>>> =
            wrapper.getMap(CallbackMapEntryField)
}
