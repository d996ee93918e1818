package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * How to read a boolean field.
 */
internal object BooleanPropertyField : (Wrapper) -> Field<Boolean> {

    /**
     * Same read as BooleanField, and the BooleanProperty objects below layer on this.
     */
    override fun invoke(wrapper: Wrapper) =
        wrapper.getBoolean()
}
