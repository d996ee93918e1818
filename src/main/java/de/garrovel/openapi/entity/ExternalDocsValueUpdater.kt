package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

/**
 * Applies the nullable ExternalDocumentation updater to the current value and wraps whatever it
 * returns, null included, in a Field.
 */
internal class ExternalDocsValueUpdater(
        private val updater: (ExternalDocumentation?) -> ExternalDocumentation?,
) : (ExternalDocumentation?) -> Field<ExternalDocumentation> {
    override fun invoke(value: ExternalDocumentation?): Field<ExternalDocumentation> =
            Field(updater(value))
}
