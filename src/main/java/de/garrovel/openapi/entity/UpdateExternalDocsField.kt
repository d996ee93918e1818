/*
 * Applies a nullable ExternalDocumentation updater to a Field by flatMapping it through
 * UpdateExternalDocsValue, built anew on each call.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

class UpdateExternalDocsField(
    private val updater: (ExternalDocumentation?) -> ExternalDocumentation?
) : (Field<ExternalDocumentation>) -> Field<ExternalDocumentation> {
    override operator fun invoke(field: Field<ExternalDocumentation>): Field<ExternalDocumentation> =
        field.flatMap(UpdateExternalDocsValue(updater))
}
