/*
 * Reads a Boolean through getSingle with SingleBooleanGetter, the same chain that
 * HeaderExplodeField uses.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object RequestBodyRequiredField : (Wrapper) -> Field<Boolean> {
    override fun invoke(wrapper: Wrapper): Field<Boolean> {
        return wrapper.getSingle(SingleBooleanGetter)
    }
}
