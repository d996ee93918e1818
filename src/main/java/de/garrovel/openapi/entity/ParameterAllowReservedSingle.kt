package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Uses getSingle with ParameterAllowReservedBoolean, in the same way ParameterExplodeSingle uses
 * ParameterExplodeBoolean.
 */
object ParameterAllowReservedSingle : (Wrapper) -> Field<Boolean> {
    override fun invoke(wrapper: Wrapper): Field<Boolean> = wrapper.getSingle(
        ParameterAllowReservedBoolean
    )
}
