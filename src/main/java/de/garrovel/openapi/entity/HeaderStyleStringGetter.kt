/*
 * Reads the value as a string, then maps it through HeaderStyleValueOf to a HeaderStyle.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object HeaderStyleStringGetter : (Wrapper) -> Field<HeaderStyle> {
    override fun invoke(wrapper: Wrapper): Field<HeaderStyle> {
        return wrapper.getString().map(HeaderStyleValueOf)
    }
}
