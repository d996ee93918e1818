package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Two getSingle levels: WrapperSingleBooleanNine calls getSingle again with
 * WrapperBooleanGetterNine.
 */
object WrapperExtension9 : (Wrapper) -> Field<Boolean> {
    override fun invoke(wrapper: Wrapper): Field<Boolean> = wrapper.getSingle(
        WrapperSingleBooleanNine
    )
}
