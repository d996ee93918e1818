package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

/**
 * Updates an ExternalDocumentation Field by flatMapping it through ExternalDocsValueUpdater; the
 * given function may take and return null.
 */
internal class ExternalDocsFieldUpdater(
        private val updater: (ExternalDocumentation?) -> ExternalDocumentation?,
) : (Field<ExternalDocumentation>) -> Field<ExternalDocumentation> {
    override fun invoke(field: Field<ExternalDocumentation>): Field<ExternalDocumentation> =
            field.flatMap(ExternalDocsValueUpdater(updater))
}
