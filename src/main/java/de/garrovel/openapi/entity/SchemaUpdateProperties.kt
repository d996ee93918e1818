/*
 * Updates a field that holds a map from names to schema references or inline schemas through
 * flatMap with SchemaUpdatePropertiesValue; the updater may be handed null, yet its type requires
 * a non-null map back.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class SchemaUpdateProperties(private val updater: (Map<String, ReferenceOrInstance<Schema>>?) -> Map<String, ReferenceOrInstance<Schema>>): (Field<Map<String, ReferenceOrInstance<Schema>>>) -> Field<Map<String, ReferenceOrInstance<Schema>>> {

    override fun invoke(field: Field<Map<String, ReferenceOrInstance<Schema>>>): Field<Map<String, ReferenceOrInstance<Schema>>>
            = field.flatMap(SchemaUpdatePropertiesValue(updater))
}
