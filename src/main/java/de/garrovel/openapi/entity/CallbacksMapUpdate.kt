/*
 * Runs the updater on a callbacks map and wraps the result as a new Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class CallbacksMapUpdate(private val updater: (Map<String, ReferenceOrInstance<Callback>>?) -> Map<String, ReferenceOrInstance<Callback>>?) : (Map<String, ReferenceOrInstance<Callback>>?) -> Field<Map<String, ReferenceOrInstance<Callback>>?> {
    /**
     * A null map is passed to the updater as it is, and a null result is still wrapped.
     */
    override fun invoke(value: Map<String, ReferenceOrInstance<Callback>>?): Field<Map<String, ReferenceOrInstance<Callback>>?> =
        value.let(updater).let { Field(it) }
}
