/*
 * Ends the responses chain with parseEntityOpt on the given Responses companion, giving a plain
 * Responses rather than a ReferenceOrInstance.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal class OperationResponsesRef(private val companion:
    Responses.Companion) : (Wrapper) -> Field<Responses> {
  override fun invoke(wrapper: Wrapper): Field<Responses> {
    return companion.parseEntityOpt(wrapper)
  }
}
