package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * One getSingle layer; BooleanField12 reads the value inside it.
 */
internal object SingleBoolean12 : (Wrapper) -> Field<Boolean> {
    override fun invoke(wrapper: Wrapper): Field<Boolean> = wrapper.getSingle(BooleanField12)
}
