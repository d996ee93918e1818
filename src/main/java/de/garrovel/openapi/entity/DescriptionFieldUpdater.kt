package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

/**
 * Updates a description Field by flatMapping it through DescriptionValueUpdater; the function may
 * receive and return null.
 */
internal class DescriptionFieldUpdater(
        private val updater: (String?) -> String?,
) : (Field<String>) -> Field<String> {
    override fun invoke(field: Field<String>): Field<String> =
            field.flatMap(DescriptionValueUpdater(updater))
}
