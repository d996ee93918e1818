/*
 * Reads a Boolean through getSingle with SingleBooleanGetter, so two getSingle calls nest before
 * BooleanGetter runs.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object HeaderExplodeField : (Wrapper) -> Field<Boolean> {
    override fun invoke(wrapper: Wrapper): Field<Boolean> {
        return wrapper.getSingle(SingleBooleanGetter)
    }
}
