package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Reads with getString directly; no getSingle wrapper, unlike the Field objects.
 */
internal object StringValue : (Wrapper) -> Field<String> {
    override fun invoke(wrapper: Wrapper): Field<String> = wrapper.getString()
}
