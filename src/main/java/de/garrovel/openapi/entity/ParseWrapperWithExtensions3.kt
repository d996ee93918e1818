package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object ParseWrapperWithExtensions3 : (Wrapper) -> Field<String> {
  override fun invoke(wrapper: Wrapper): Field<String> {
    // Adds one getSingle layer and hands the rest to ParseWrapperWithExtensions5Single.
    return wrapper.getSingle(ParseWrapperWithExtensions5Single)
  }
}
