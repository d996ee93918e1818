/*
 * Lifts a nullable ExternalDocumentation updater to whole Fields by flat-mapping each field
 * through ExternalDocsValueUpdate, which re-wraps the updater's result.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class ExternalDocsFieldUpdate(
  private val updater: (ExternalDocumentation?) -> ExternalDocumentation?,
) : (Field<ExternalDocumentation?>) -> Field<ExternalDocumentation?> {
  override fun invoke(field: Field<ExternalDocumentation?>) = field.flatMap(ExternalDocsValueUpdate(updater))
}
