/*
 * Runs the updater on a responses map and wraps the result as a new Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class ResponsesMapUpdate(
    private val updater: (Map<String, ReferenceOrInstance<Response>>?) -> Map<String, ReferenceOrInstance<Response>>?
) : (Map<String, ReferenceOrInstance<Response>>?) -> Field<Map<String, ReferenceOrInstance<Response>>?> {
    /**
     * A null map is passed to the updater as it is, and a null result is still wrapped.
     */
    override fun invoke(value: Map<String, ReferenceOrInstance<Response>>?): Field<Map<String, ReferenceOrInstance<Response>>?> =
        value.let(updater).let { Field(it) }
}
