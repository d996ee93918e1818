/*
 * Lets MediaType's companion parser be passed as a (Wrapper) -> Field<MediaType> function.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Delegates every call to parseEntityOpt.
 */
internal class MediaTypeParseEntityRef(val receiver: MediaType.Companion) : (@ParameterName("wrapper") Wrapper) -> Field<MediaType> {
  override fun invoke(wrapper: Wrapper): Field<MediaType> = receiver.parseEntityOpt(wrapper)
}
