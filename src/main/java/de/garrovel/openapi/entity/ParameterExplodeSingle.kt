package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Passes ParameterExplodeBoolean to getSingle, so reading the Boolean goes through getSingle.
 */
object ParameterExplodeSingle : (Wrapper) -> Field<Boolean> {
    override fun invoke(wrapper: Wrapper): Field<Boolean> = wrapper.getSingle(
        ParameterExplodeBoolean
    )
}
