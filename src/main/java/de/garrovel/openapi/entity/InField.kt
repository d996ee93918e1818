/*
 * Reads a string and parses it into an In location value.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object InField : (Wrapper) -> Field<In> {

    /**
     * ParseIn uses In.valueOf, so the text must exactly match a constant name.
     */
    override fun invoke(wrapper: Wrapper) =
        wrapper.getString().map(ParseIn)
}
