package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Passes WrapperBooleanGetter to getSingle, so reading the Boolean goes through getSingle.
 */
object WrapperSingleBoolean : (Wrapper) -> Field<Boolean> {
    override fun invoke(wrapper: Wrapper): Field<Boolean> = wrapper.getSingle(
        WrapperBooleanGetter
    )
}
