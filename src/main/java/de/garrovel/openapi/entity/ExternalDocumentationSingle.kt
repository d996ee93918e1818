/*
 * Builds a new ExternalDocumentationParser over the ExternalDocumentation companion on every call
 * and passes it to wrapper.getSingle.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object ExternalDocumentationSingle : (Wrapper) -> Field<ExternalDocumentation?> {
  override fun invoke(wrapper: Wrapper): Field<ExternalDocumentation?> =
    wrapper.getSingle(ExternalDocumentationParser(ExternalDocumentation))
}
