/*
 * Second getSingle layer of the external-docs chain: passes OperationExternalDocsSingle to
 * wrapper.getSingle, between OperationExternalDocsField and OperationExternalDocsSingle.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object OperationExternalDocsNested : (Wrapper) -> Field<ExternalDocumentation> {
  override fun invoke(wrapper: Wrapper): Field<ExternalDocumentation> {
    return wrapper.getSingle(OperationExternalDocsSingle)
  }
}
