/*
 * Reads a Boolean directly through Wrapper.getBoolean, without the getSingle layers that
 * SingleBooleanGetter adds.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object HeaderAllowReservedBoolean : (Wrapper) -> Field<Boolean> {
    override fun invoke(wrapper: Wrapper): Field<Boolean> {
        return wrapper.getBoolean()
    }
}
