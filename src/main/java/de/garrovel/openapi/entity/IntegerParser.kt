/*
 * Reads an Int from a Wrapper through getInt, wherever a Wrapper-to-Field<Int> function is needed.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Reads the Int value.
 */
internal object IntegerParser : (Wrapper) -> Field<Int> {
    override fun invoke(wrapper: Wrapper): Field<Int> = wrapper.getInt()
}
