/*
 * Reads a MediaType through getNullOrElse, delegating to MediaTypeEntityGetter; MediaTypeMapField
 * uses it for map values.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object NullOrElseMediaTypeGetter : (Wrapper) -> Field<MediaType> {
    override fun invoke(wrapper: Wrapper): Field<MediaType> {
        return wrapper.getNullOrElse(MediaTypeEntityGetter)
    }
}
