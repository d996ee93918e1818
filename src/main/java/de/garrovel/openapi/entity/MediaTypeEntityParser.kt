/*
 * Calls MediaType.Companion.parseEntityOpt on the wrapper; receiver is cast on each call, so any
 * other object throws ClassCastException.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal class MediaTypeEntityParser(private val receiver: Any) : (Wrapper) -> Field<MediaType> {
    override fun invoke(wrapper: Wrapper): Field<MediaType> {
        return (receiver as MediaType.Companion).parseEntityOpt(wrapper)
    }
}
