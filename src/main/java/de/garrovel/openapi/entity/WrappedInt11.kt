package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Unwraps twice through getSingle, via SingleInt11, then reads the Int.
 */
internal object WrappedInt11 : (Wrapper) -> Field<Int> {
    override fun invoke(wrapper: Wrapper): Field<Int> = wrapper.getSingle(SingleInt11)
}
