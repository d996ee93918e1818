/*
 * Middle external-documentation step: passes ExternalDocumentationSingle to wrapper.getSingle and
 * returns the Field it gives back unchanged.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object ExternalDocumentationNested : (Wrapper) -> Field<ExternalDocumentation?> {
  override fun invoke(wrapper: Wrapper): Field<ExternalDocumentation?> =
    wrapper.getSingle(ExternalDocumentationSingle)
}
