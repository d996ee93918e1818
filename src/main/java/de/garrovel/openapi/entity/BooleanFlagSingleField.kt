package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * How to read a boolean field.
 */
internal object BooleanFlagSingleField : (Wrapper) -> Field<Boolean> {

    /**
     * Applies getSingle over BooleanFlagField, and BooleanFlagNullOrElseField wraps this once
     * more.
     */
    override fun invoke(wrapper: Wrapper) =
        wrapper.getSingle(BooleanFlagField)
}
