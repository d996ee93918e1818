/*
 * Runs a boolean through the supplied updater function and wraps the result in a new Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class AllowEmptyValueUpdater(private val updater: (Boolean) -> Boolean) : (Boolean) -> Field<Boolean> {
    override fun invoke(value: Boolean): Field<Boolean> {
        return Field(updater(value))
    }
}
