package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Applies getSingle once over BooleanValueField, and SingleSingleBooleanField adds the second
 * layer.
 */
internal object SingleBooleanField2 : (Wrapper) -> Field<Boolean> {
    override fun invoke(wrapper: Wrapper) =
        wrapper.getSingle(BooleanValueField)
}
