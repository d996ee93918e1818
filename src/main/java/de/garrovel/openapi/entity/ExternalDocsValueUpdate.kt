/*
 * Applies the updater to possibly null external docs and wraps whatever it returns, null included,
 * in a new Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class ExternalDocsValueUpdate(
  private val updater: (ExternalDocumentation?) -> ExternalDocumentation?,
) : (ExternalDocumentation?) -> Field<ExternalDocumentation?> {
  override fun invoke(value: ExternalDocumentation?) = Field(updater(value))
}
