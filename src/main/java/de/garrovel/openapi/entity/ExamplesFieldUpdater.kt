/*
 * Gives the updater a map of ReferenceOrInstance<Example> entries that may be null and wraps the
 * non-null map it returns in a new Field. The input is never inspected here.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

class ExamplesFieldUpdater(
    private val updater: (Map<String, ReferenceOrInstance<Example>>?) -> Map<String, ReferenceOrInstance<Example>>
) : (Map<String, ReferenceOrInstance<Example>>?) -> Field<Map<String, ReferenceOrInstance<Example>>> {
    override fun invoke(value: Map<String, ReferenceOrInstance<Example>>?): Field<Map<String, ReferenceOrInstance<Example>>> = Field(updater(value))
}
