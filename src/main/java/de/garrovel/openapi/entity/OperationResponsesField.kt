/*
 * Top of the responses chain: passes OperationResponsesNested to wrapper.getSingle, yielding a
 * Field<Responses> after three getSingle layers.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object OperationResponsesField : (Wrapper) -> Field<Responses> {
  override fun invoke(wrapper: Wrapper): Field<Responses> {
    return wrapper.getSingle(OperationResponsesNested)
  }
}
