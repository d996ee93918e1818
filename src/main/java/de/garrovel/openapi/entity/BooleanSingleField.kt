package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * How to read a boolean field.
 */
internal object BooleanSingleField : (Wrapper) -> Field<Boolean> {

    /**
     * Applies getSingle over BooleanField, and NullOrElseBooleanField2 adds one more getSingle
     * layer.
     */
    override fun invoke(wrapper: Wrapper) =
        wrapper.getSingle(BooleanField)
}
