package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

/**
 * Runs the nullable string updater on an operation id and wraps the result in a Field.
 */
internal class OperationIdValueUpdater(
        private val updater: (String?) -> String?,
) : (String?) -> Field<String> {
    override fun invoke(value: String?): Field<String> =
            Field(updater(value))
}
