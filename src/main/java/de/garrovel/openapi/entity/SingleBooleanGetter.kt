/*
 * Reads a Boolean by wrapping BooleanGetter in getSingle; HeaderExplodeField and
 * RequestBodyRequiredField add one more getSingle around it.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object SingleBooleanGetter : (Wrapper) -> Field<Boolean> {
    override fun invoke(wrapper: Wrapper): Field<Boolean> {
        return wrapper.getSingle(BooleanGetter)
    }
}
