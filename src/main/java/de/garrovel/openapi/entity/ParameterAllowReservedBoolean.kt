package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Reads a Boolean through getBoolean, with the same body as ParameterExplodeBoolean.
 */
object ParameterAllowReservedBoolean : (Wrapper) -> Field<Boolean> {
    override fun invoke(wrapper: Wrapper): Field<Boolean> = wrapper.getBoolean()
}
