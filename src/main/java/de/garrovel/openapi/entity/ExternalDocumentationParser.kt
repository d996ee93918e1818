/*
 * Innermost external-documentation step: forwards the wrapper to parseEntityOpt on the companion
 * that was passed in through the constructor.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal class ExternalDocumentationParser(private val companion: ExternalDocumentation.Companion) :
  (Wrapper) -> Field<ExternalDocumentation?> {
  override fun invoke(wrapper: Wrapper): Field<ExternalDocumentation?> =
    companion.parseEntityOpt(wrapper)
}
