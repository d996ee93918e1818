/*
 * Third getSingle layer: builds a new OperationResponsesRef with Responses.Companion on each call
 * and passes it to wrapper.getSingle.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object OperationResponsesSingle : (Wrapper) -> Field<Responses> {
  override fun invoke(wrapper: Wrapper): Field<Responses> {
    return wrapper.getSingle(OperationResponsesRef(Responses.Companion))
  }
}
