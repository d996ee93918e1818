/*
 * Lifts a Boolean transform into a Field function by flatMapping the held flag through the updater
 * and rewrapping it.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class SchemaUpdateDeprecated(private val updater: (Boolean) -> Boolean) : Function1<Field<Boolean>, Field<Boolean>> {
    override fun invoke(field: Field<Boolean>) = field.flatMap { value -> Field(updater(value)) }
}
