/*
 * Reads one MediaType by giving getSingle a MediaTypeEntityParser bound to MediaType.Companion,
 * which does the parsing.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object MediaTypeEntityGetter : (Wrapper) -> Field<MediaType> {
    override fun invoke(wrapper: Wrapper): Field<MediaType> {
        return wrapper.getSingle(MediaTypeEntityParser(MediaType.Companion))
    }
}
