/*
 * Turns an updater for a nullable string into a Field<String> transform by giving Field.flatMap an
 * UpdateOpenapiValue built from that updater.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class UpdateOpenapi(
    private val updater: (String?) -> String
): (Field<String>) -> Field<String> {
    override operator fun invoke(field: Field<String>) = field.flatMap(
        UpdateOpenapiValue(updater)
    )
}
