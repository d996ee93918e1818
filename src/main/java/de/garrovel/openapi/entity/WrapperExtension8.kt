package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Nests getSingle twice: its getter, WrapperSingleBoolean, itself calls getSingle with
 * WrapperBooleanGetter.
 */
object WrapperExtension8 : (Wrapper) -> Field<Boolean> {
    override fun invoke(wrapper: Wrapper): Field<Boolean> = wrapper.getSingle(
        WrapperSingleBoolean
    )
}
