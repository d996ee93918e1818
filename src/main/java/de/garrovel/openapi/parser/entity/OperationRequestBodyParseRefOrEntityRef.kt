/*
 * Adapts RequestBody's companion so its reference-or-entity parser fits a (Wrapper) -> Field
 * function type.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

/**
 * Each call delegates unchanged to parseReferenceOrEntityOpt.
 */
internal class OperationRequestBodyParseRefOrEntityRef(val receiver: RequestBody.Companion) : (@ParameterName("wrapper") Wrapper) -> Field<ReferenceOrInstance<RequestBody>> {
  override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<RequestBody>> = receiver.parseReferenceOrEntityOpt(wrapper)
}
