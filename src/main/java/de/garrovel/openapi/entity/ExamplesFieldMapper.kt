/*
 * Rewrites a field holding a String-keyed map of ReferenceOrInstance<Example> entries by handing
 * flatMap an ExamplesFieldUpdater built from the same updater. That updater must return a non-null
 * map.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

class ExamplesFieldMapper(
    private val updater: (Map<String, ReferenceOrInstance<Example>>?) -> Map<String, ReferenceOrInstance<Example>>
) : (Field<Map<String, ReferenceOrInstance<Example>>>) -> Field<Map<String, ReferenceOrInstance<Example>>> {
    override fun invoke(field: Field<Map<String, ReferenceOrInstance<Example>>>): Field<Map<String, ReferenceOrInstance<Example>>> =
        field.flatMap(ExamplesFieldUpdater(updater = updater))
}
