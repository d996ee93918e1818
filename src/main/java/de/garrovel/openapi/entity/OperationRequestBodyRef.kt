/*
 * Ends the request-body chain by calling parseReferenceOrEntityOpt on the injected RequestBody
 * companion, so the result is a ReferenceOrInstance<RequestBody>, not a plain RequestBody.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class OperationRequestBodyRef(private val companion:
    RequestBody.Companion) : (Wrapper) -> Field<ReferenceOrInstance<RequestBody>> {
  override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<RequestBody>> {
    return companion.parseReferenceOrEntityOpt(wrapper)
  }
}
