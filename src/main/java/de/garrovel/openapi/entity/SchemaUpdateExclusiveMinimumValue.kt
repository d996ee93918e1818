/*
 * Takes a plain Boolean rather than a Field and wraps the updater's result in a new Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class SchemaUpdateExclusiveMinimumValue(private val updater: (Boolean) -> Boolean) : Function1<Boolean, Field<Boolean>> {
    override fun invoke(value: Boolean) = Field(updater(value))
}
