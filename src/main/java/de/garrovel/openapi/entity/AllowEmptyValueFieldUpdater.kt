/*
 * Applies the updater to a non-null Boolean and wraps its result in a new Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

class AllowEmptyValueFieldUpdater(
    private val updater: (Boolean) -> Boolean
) : (Boolean) -> Field<Boolean> {
    override fun invoke(value: Boolean): Field<Boolean> = Field(updater(value))
}
