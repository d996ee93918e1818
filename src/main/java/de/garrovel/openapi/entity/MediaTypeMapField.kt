/*
 * Reads a Map<String, MediaType> through getMap, with NullOrElseMediaTypeGetter as the reader for
 * its values.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object MediaTypeMapField : (Wrapper) -> Field<Map<String, MediaType>> {
    override fun invoke(wrapper: Wrapper): Field<Map<String, MediaType>> {
        return wrapper.getMap(NullOrElseMediaTypeGetter)
    }
}
