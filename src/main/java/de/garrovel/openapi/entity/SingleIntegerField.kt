/*
 * Reads a single Int Field from a Wrapper by passing IntegerParser to getSingle.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object SingleIntegerField : (Wrapper) -> Field<Int> {
    override fun invoke(wrapper: Wrapper): Field<Int> =
        wrapper.getSingle(IntegerParser)
}
