/*
 * Produces a Field<ExternalDocumentation> by passing OperationExternalDocsNested to
 * wrapper.getSingle, the first of three getSingle layers in this chain.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object OperationExternalDocsField : (Wrapper) -> Field<ExternalDocumentation> {
  override fun invoke(wrapper: Wrapper): Field<ExternalDocumentation> {
    return wrapper.getSingle(OperationExternalDocsNested)
  }
}
