/*
 * Passes the possibly null ExternalDocumentation to the updater and wraps its result, which may
 * also be null, in Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

class UpdateExternalDocsValue(
    private val updater: (ExternalDocumentation?) -> ExternalDocumentation?
): (ExternalDocumentation?) -> Field<ExternalDocumentation> {
    override operator fun invoke(value: ExternalDocumentation?): Field<ExternalDocumentation> =
        Field(updater(value))
}
