/*
 * Outermost external-documentation reader: passes ExternalDocumentationNested to
 * wrapper.getSingle, so three nested getSingle calls wrap the parser.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object ExternalDocumentationField : (Wrapper) -> Field<ExternalDocumentation?> {
  override fun invoke(wrapper: Wrapper): Field<ExternalDocumentation?> =
    wrapper.getSingle(ExternalDocumentationNested)
}
