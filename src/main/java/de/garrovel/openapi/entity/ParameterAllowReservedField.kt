package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Two getSingle levels: ParameterAllowReservedSingle calls getSingle again with
 * ParameterAllowReservedBoolean.
 */
object ParameterAllowReservedField : (Wrapper) -> Field<Boolean> {
    override fun invoke(wrapper: Wrapper): Field<Boolean> = wrapper.getSingle(
        ParameterAllowReservedSingle
    )
}
