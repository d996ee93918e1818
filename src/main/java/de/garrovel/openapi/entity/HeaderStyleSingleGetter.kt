/*
 * Reads a HeaderStyle through getSingle around HeaderStyleStringGetter; SingleHeaderStyleField
 * nests this inside one more getSingle.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object HeaderStyleSingleGetter : (Wrapper) -> Field<HeaderStyle> {
    override fun invoke(wrapper: Wrapper): Field<HeaderStyle> {
        return wrapper.getSingle(HeaderStyleStringGetter)
    }
}
