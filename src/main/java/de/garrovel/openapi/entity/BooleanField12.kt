package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Innermost Boolean reader, the base of the SingleBoolean12 and WrappedBoolean12 chain.
 */
internal object BooleanField12 : (Wrapper) -> Field<Boolean> {
    override fun invoke(wrapper: Wrapper): Field<Boolean> = wrapper.getBoolean()
}
