/*
 * Hands a nullable map of names to references or schemas to the updater and wraps the non-null map
 * it returns in a new Field, as the flatMap step of SchemaUpdateProperties.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class SchemaUpdatePropertiesValue(private val updater: (Map<String, ReferenceOrInstance<Schema>>?) -> Map<String, ReferenceOrInstance<Schema>>): (Map<String, ReferenceOrInstance<Schema>>?) -> Field<Map<String, ReferenceOrInstance<Schema>>> {

    override fun invoke(value: Map<String, ReferenceOrInstance<Schema>>?): Field<Map<String, ReferenceOrInstance<Schema>>>
            = Field(updater(value))
}
