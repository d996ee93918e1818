/*
 * Reads one callback from a Wrapper by giving getSingle a parser that accepts either a reference
 * or an inline Callback.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object CallbackEntryField : (Wrapper) -> Field<ReferenceOrInstance<Callback>> {
    override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Callback>> =
            wrapper.getSingle(ReferenceOrEntityOptParser(Callback.Companion))
}
