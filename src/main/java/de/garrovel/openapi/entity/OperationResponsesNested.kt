/*
 * Middle getSingle layer of the responses chain, forwarding OperationResponsesSingle to
 * wrapper.getSingle with no other logic.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object OperationResponsesNested : (Wrapper) -> Field<Responses> {
  override fun invoke(wrapper: Wrapper): Field<Responses> {
    return wrapper.getSingle(OperationResponsesSingle)
  }
}
