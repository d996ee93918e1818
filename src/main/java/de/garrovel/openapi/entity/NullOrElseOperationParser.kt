package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Entry point. It hands the wrapper to getSingle, with SingleOperationParser as the inner parser.
 */
internal object NullOrElseOperationParser : (Wrapper) -> Field<Operation?> {
  override fun invoke(wrapper: Wrapper): Field<Operation?> = wrapper.getSingle(SingleOperationParser)
}
