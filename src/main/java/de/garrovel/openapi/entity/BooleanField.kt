package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * How to read a boolean field.
 */
internal object BooleanField : (Wrapper) -> Field<Boolean> {

    /**
     * Plain boolean read, with BooleanSingleField and NullOrElseBooleanField2 layering getSingle
     * over it.
     */
    override fun invoke(wrapper: Wrapper) =
        wrapper.getBoolean()
}
