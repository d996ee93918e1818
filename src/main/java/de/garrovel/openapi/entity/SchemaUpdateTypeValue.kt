/*
 * Runs the updater on a nullable SchemaType and wraps its result, null included, in a new Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class SchemaUpdateTypeValue(private val updater: (SchemaType?) -> SchemaType?): (SchemaType?) -> Field<SchemaType> {

    override fun invoke(value: SchemaType?): Field<SchemaType>
            = Field(updater(value))
}
