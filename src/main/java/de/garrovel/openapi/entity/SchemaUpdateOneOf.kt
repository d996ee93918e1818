/*
 * Updates a field that holds a list of schema references or inline schemas through flatMap with
 * SchemaUpdateOneOfValue; the updater may receive null but must return a non-null list.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class SchemaUpdateOneOf(private val updater: (List<ReferenceOrInstance<Schema>>?) -> List<ReferenceOrInstance<Schema>>): (Field<List<ReferenceOrInstance<Schema>>>) -> Field<List<ReferenceOrInstance<Schema>>> {

    override fun invoke(field: Field<List<ReferenceOrInstance<Schema>>>): Field<List<ReferenceOrInstance<Schema>>>
            = field.flatMap(SchemaUpdateOneOfValue(updater))
}
