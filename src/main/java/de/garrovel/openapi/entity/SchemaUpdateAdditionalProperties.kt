/*
 * Lifts an AdditionalProperties transform into a Field-to-Field function; flatMap passes the held
 * value to the updater and its result is rewrapped.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class SchemaUpdateAdditionalProperties(private val updater: (AdditionalProperties) -> AdditionalProperties) :
        Function1<Field<AdditionalProperties>, Field<AdditionalProperties>> {
    override fun invoke(field: Field<AdditionalProperties>) = field.flatMap { value -> Field(updater(value)) }
}
