/*
 * Second getSingle layer of the request-body chain, passing OperationRequestBodySingle to
 * wrapper.getSingle and adding nothing beyond that extra nesting.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object OperationRequestBodyNested : (Wrapper) -> Field<ReferenceOrInstance<RequestBody>>
    {
  override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<RequestBody>> {
    return wrapper.getSingle(OperationRequestBodySingle)
  }
}
