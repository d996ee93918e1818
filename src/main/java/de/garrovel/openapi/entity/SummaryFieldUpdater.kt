/*
 * Lifts a summary string updater to a field-level function through flatMap and
 * SummaryValueUpdater.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class SummaryFieldUpdater(private val updater: (String?) -> String) : (Field<String>) -> Field<String> {
    override fun invoke(field: Field<String>): Field<String> =
        field.flatMap(SummaryValueUpdater(updater))
}
