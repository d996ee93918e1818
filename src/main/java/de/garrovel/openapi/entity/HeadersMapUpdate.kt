/*
 * Runs the updater on a headers map and wraps the result as a new Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class HeadersMapUpdate(
    private val updater: (Map<String, ReferenceOrInstance<Header>>?) -> Map<String, ReferenceOrInstance<Header>>?
) : (Map<String, ReferenceOrInstance<Header>>?) -> Field<Map<String, ReferenceOrInstance<Header>>?> {
    /**
     * A null map is passed to the updater as it is, and a null result is still wrapped.
     */
    override fun invoke(value: Map<String, ReferenceOrInstance<Header>>?): Field<Map<String, ReferenceOrInstance<Header>>?> =
        value.let(updater).let { Field(it) }
}
