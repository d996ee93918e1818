/*
 * Applies a caller-supplied transform to the callback map held in a Field, wrapping the transform
 * in CallbacksValueUpdater and passing it to flatMap.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class CallbacksFieldUpdater(
        private val updater: (Map<String, ReferenceOrInstance<Callback>>?) -> Map<String, ReferenceOrInstance<Callback>>?,
) : (Field<Map<String, ReferenceOrInstance<Callback>>>) -> Field<Map<String, ReferenceOrInstance<Callback>>> {
    /**
     * The transform may receive null and may return null; either value is passed through
     * unchanged.
     */
    override fun invoke(field: Field<Map<String, ReferenceOrInstance<Callback>>>): Field<Map<String, ReferenceOrInstance<Callback>>> =
            field.flatMap(CallbacksValueUpdater(updater))
}
