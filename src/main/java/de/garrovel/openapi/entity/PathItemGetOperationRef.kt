/*
 * Adapts Operation.Companion into a function on Wrapper that returns the parseEntityOpt result
 * unchanged.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal class PathItemGetOperationRef(private val receiver: Operation.Companion) : (Wrapper) -> Field<Operation?> {
  override fun invoke(wrapper: Wrapper): Field<Operation?> = receiver.parseEntityOpt(wrapper)
}
