package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.parser.field.Field
import de.garrovel.openapi.parser.jackson.Wrapper
import de.garrovel.openapi.parser.ref.ReferenceOrInstance

/**
 * Uses parseReferenceOrEntityOpt, so the Field wraps ReferenceOrInstance rather than RequestBody
 * itself.
 */
internal class RequestBodyParseReferenceRef(val receiver: RequestBody.Companion) : (@ParameterName("wrapper") Wrapper) -> Field<ReferenceOrInstance<RequestBody>> {
  override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<RequestBody>> = receiver.parseReferenceOrEntityOpt(wrapper)
}
