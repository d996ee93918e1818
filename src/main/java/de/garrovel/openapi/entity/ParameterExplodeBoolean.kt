/*
 * ParameterExplodeSingle passes this getter to getSingle, and it returns the wrapper's getBoolean
 * result unchanged.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

object ParameterExplodeBoolean : (Wrapper) -> Field<Boolean> {
    override fun invoke(wrapper: Wrapper): Field<Boolean> = wrapper.getBoolean()
}
