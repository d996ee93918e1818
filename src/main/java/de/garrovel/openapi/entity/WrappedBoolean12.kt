package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Two getSingle layers: this call plus SingleBoolean12's, then getBoolean.
 */
internal object WrappedBoolean12 : (Wrapper) -> Field<Boolean> {
    override fun invoke(wrapper: Wrapper): Field<Boolean> = wrapper.getSingle(SingleBoolean12)
}
