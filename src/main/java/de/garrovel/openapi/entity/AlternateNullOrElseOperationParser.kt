package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * The same chain as NullOrElseOperationParser, built from the Alternate objects.
 */
internal object AlternateNullOrElseOperationParser : (Wrapper) -> Field<Operation?> {
  override fun invoke(wrapper: Wrapper): Field<Operation?> = wrapper.getSingle(AlternateSingleOperationParser)
}
