package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

/**
 * Applies the nullable string updater to a description and wraps the result in a Field.
 */
internal class DescriptionValueUpdater(
        private val updater: (String?) -> String?,
) : (String?) -> Field<String> {
    override fun invoke(value: String?): Field<String> =
            Field(updater(value))
}
