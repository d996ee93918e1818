package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object OperationDescriptionField : (Wrapper) -> Field<String> {
  override fun invoke(wrapper: Wrapper): Field<String> {
    // Adds one getSingle layer and hands the rest to OperationStringSingle.
    return wrapper.getSingle(OperationStringSingle)
  }
}
