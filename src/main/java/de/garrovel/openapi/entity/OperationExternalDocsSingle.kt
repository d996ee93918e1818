/*
 * Third getSingle layer: on every call builds a new OperationExternalDocsRef bound to
 * ExternalDocumentation.Companion and passes it to wrapper.getSingle.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object OperationExternalDocsSingle : (Wrapper) -> Field<ExternalDocumentation> {
  override fun invoke(wrapper: Wrapper): Field<ExternalDocumentation> {
    return wrapper.getSingle(OperationExternalDocsRef(ExternalDocumentation.Companion))
  }
}
