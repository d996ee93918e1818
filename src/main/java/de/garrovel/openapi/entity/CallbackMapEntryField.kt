/*
 * Passes CallbackEntryField to the wrapper's getNullOrElse, so reading an entry goes through that
 * call instead of calling getSingle directly.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object CallbackMapEntryField : (Wrapper) -> Field<ReferenceOrInstance<Callback>> {
    override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Callback>> =
            wrapper.getNullOrElse(CallbackEntryField)
}
