/*
 * Runs the updater on a request bodies map and wraps the result as a new Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class RequestBodiesMapUpdate(
    private val updater: (Map<String, ReferenceOrInstance<RequestBody>>?) -> Map<String, ReferenceOrInstance<RequestBody>>?
) : (Map<String, ReferenceOrInstance<RequestBody>>?) -> Field<Map<String, ReferenceOrInstance<RequestBody>>?> {
    /**
     * A null map is passed to the updater as it is, and a null result is still wrapped in a Field.
     */
    override fun invoke(
        value: Map<String, ReferenceOrInstance<RequestBody>>?
    ): Field<Map<String, ReferenceOrInstance<RequestBody>>?> =
        value.let(updater).let { Field(it) }
}
