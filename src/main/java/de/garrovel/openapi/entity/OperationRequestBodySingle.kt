/*
 * Third getSingle layer: on each call constructs OperationRequestBodyRef with
 * RequestBody.Companion and passes it to wrapper.getSingle, so the companion is fixed here.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object OperationRequestBodySingle : (Wrapper) -> Field<ReferenceOrInstance<RequestBody>>
    {
  override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<RequestBody>> {
    return wrapper.getSingle(OperationRequestBodyRef(RequestBody.Companion))
  }
}
