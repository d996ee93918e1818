/*
 * Feeds a nullable reference-or-schema to the updater and wraps its result, which may be null, in
 * a new Field for SchemaUpdateNot's flatMap.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class SchemaUpdateNotValue(private val updater: (ReferenceOrInstance<Schema>?) -> ReferenceOrInstance<Schema>?): (ReferenceOrInstance<Schema>?) -> Field<ReferenceOrInstance<Schema>> {

    override fun invoke(value: ReferenceOrInstance<Schema>?): Field<ReferenceOrInstance<Schema>>
            = Field(updater(value))
}
