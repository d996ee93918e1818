/*
 * Lifts a nullable Discriminator transform into a Field function; flatMap supplies the current
 * value and the updater's result is rewrapped.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class SchemaUpdateDiscriminator(private val updater: (Discriminator?) -> Discriminator?) :
        Function1<Field<Discriminator>, Field<Discriminator>> {
    override fun invoke(field: Field<Discriminator>) = field.flatMap { value -> Field(updater(value)) }
}
