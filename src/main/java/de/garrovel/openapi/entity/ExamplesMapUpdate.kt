/*
 * Runs the updater on an examples map and wraps the result as a new Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class ExamplesMapUpdate(
    private val updater: (Map<String, ReferenceOrInstance<Example>>?) -> Map<String, ReferenceOrInstance<Example>>?
) : (Map<String, ReferenceOrInstance<Example>>?) -> Field<Map<String, ReferenceOrInstance<Example>>?> {
    /**
     * A null map is passed to the updater as it is, and a null result is still wrapped.
     */
    override fun invoke(value: Map<String, ReferenceOrInstance<Example>>?): Field<Map<String, ReferenceOrInstance<Example>>?> =
        value.let(updater).let { Field(it) }
}
