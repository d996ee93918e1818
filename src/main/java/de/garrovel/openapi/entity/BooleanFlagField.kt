package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * How to read a boolean field.
 */
internal object BooleanFlagField : (Wrapper) -> Field<Boolean> {

    /**
     * Same read as BooleanField, and BooleanFlagSingleField and BooleanFlagNullOrElseField build
     * on it.
     */
    override fun invoke(wrapper: Wrapper) =
        wrapper.getBoolean()
}
