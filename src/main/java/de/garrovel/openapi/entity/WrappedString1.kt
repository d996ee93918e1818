package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Two nested getSingle layers: this one, then SingleString1's, before getString.
 */
internal object WrappedString1 : (Wrapper) -> Field<String> {
    override fun invoke(wrapper: Wrapper): Field<String> = wrapper.getSingle(SingleString1)
}
