/*
 * Runs the updater on the current summary, possibly null, and wraps the result in Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class SummaryValueUpdater(private val updater: (String?) -> String) : (String?) -> Field<String> {
    override fun invoke(value: String?): Field<String> =
        Field(updater(value))
}
