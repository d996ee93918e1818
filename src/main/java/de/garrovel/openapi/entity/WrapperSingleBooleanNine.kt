package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Uses getSingle with WrapperBooleanGetterNine, in the same way WrapperSingleBoolean uses
 * WrapperBooleanGetter.
 */
object WrapperSingleBooleanNine : (Wrapper) -> Field<Boolean> {
    override fun invoke(wrapper: Wrapper): Field<Boolean> = wrapper.getSingle(
        WrapperBooleanGetterNine
    )
}
