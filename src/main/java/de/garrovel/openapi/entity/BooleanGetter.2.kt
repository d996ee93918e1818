package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Reads the wrapped value with getBoolean, with no getSingle around it.
 */
internal object BooleanGetter : (Wrapper) -> Field<Boolean> {
    override fun invoke(wrapper: Wrapper): Field<Boolean> {
        return wrapper.getBoolean()
    }
}
