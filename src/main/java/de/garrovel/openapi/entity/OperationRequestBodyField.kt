/*
 * Top of the request-body chain: passes OperationRequestBodyNested to wrapper.getSingle, giving
 * Field, Nested, Single, Ref with three getSingle layers in all.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object OperationRequestBodyField : (Wrapper) -> Field<ReferenceOrInstance<RequestBody>> {
  override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<RequestBody>> {
    return wrapper.getSingle(OperationRequestBodyNested)
  }
}
