/*
 * Lifts a transform of the nullable allOf schema list into a function over Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class SchemaUpdateAllOf(private val updater: (List<ReferenceOrInstance<Schema>>?) -> List<ReferenceOrInstance<Schema>>?) :
        Function1<Field<List<ReferenceOrInstance<Schema>>>, Field<List<ReferenceOrInstance<Schema>>>> {
    /**
     * flatMap feeds the current list to the updater, and whatever it returns, null included,
     * becomes a new Field.
     */
    override fun invoke(field: Field<List<ReferenceOrInstance<Schema>>>) = field.flatMap { value -> Field(updater(value)) }
}
