/*
 * Passes a nullable list of references or schemas to the updater and wraps the returned list,
 * which its type keeps non-null, in a new Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class SchemaUpdateOneOfValue(private val updater: (List<ReferenceOrInstance<Schema>>?) -> List<ReferenceOrInstance<Schema>>): (List<ReferenceOrInstance<Schema>>?) -> Field<List<ReferenceOrInstance<Schema>>> {

    override fun invoke(value: List<ReferenceOrInstance<Schema>>?): Field<List<ReferenceOrInstance<Schema>>>
            = Field(updater(value))
}
