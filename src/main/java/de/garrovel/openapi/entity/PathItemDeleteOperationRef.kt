package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * The same adapter as PathItemGetOperationRef; the parseEntityOpt result is returned unchanged.
 */
internal class PathItemDeleteOperationRef(private val receiver: Operation.Companion) : (Wrapper) -> Field<Operation?> {
  override fun invoke(wrapper: Wrapper): Field<Operation?> = receiver.parseEntityOpt(wrapper)
}
