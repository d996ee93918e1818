package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

/**
 * Updates an operation id Field through flatMap with OperationIdValueUpdater; the function may
 * take and return null.
 */
internal class OperationIdFieldUpdater(
        private val updater: (String?) -> String?,
) : (Field<String>) -> Field<String> {
    override fun invoke(field: Field<String>): Field<String> =
            field.flatMap(OperationIdValueUpdater(updater))
}
