package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Nests getSingle twice: its getter, ParameterExplodeSingle, itself calls getSingle with
 * ParameterExplodeBoolean.
 */
object ParameterExplodeField : (Wrapper) -> Field<Boolean> {
    override fun invoke(wrapper: Wrapper): Field<Boolean> = wrapper.getSingle(
        ParameterExplodeSingle
    )
}
