/*
 * Ends the external-docs chain by handing the wrapper to parseEntityOpt on the supplied
 * ExternalDocumentation companion, with no getSingle wrapping of its own.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal class OperationExternalDocsRef(private val companion:
    ExternalDocumentation.Companion) : (Wrapper) -> Field<ExternalDocumentation> {
  override fun invoke(wrapper: Wrapper): Field<ExternalDocumentation> {
    return companion.parseEntityOpt(wrapper)
  }
}
