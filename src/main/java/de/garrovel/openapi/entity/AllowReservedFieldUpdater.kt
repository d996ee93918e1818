/*
 * Turns a non-null Boolean into a new Field that holds the updater's result.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

class AllowReservedFieldUpdater(
    private val updater: (Boolean) -> Boolean
) : (Boolean) -> Field<Boolean> {
    override fun invoke(value: Boolean): Field<Boolean> = Field(updater(value))
}
