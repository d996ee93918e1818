/*
 * Reads a HeaderStyle through getSingle with HeaderStyleSingleGetter, which adds another getSingle
 * before the string conversion.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object SingleHeaderStyleField : (Wrapper) -> Field<HeaderStyle> {
    override fun invoke(wrapper: Wrapper): Field<HeaderStyle> {
        return wrapper.getSingle(HeaderStyleSingleGetter)
    }
}
