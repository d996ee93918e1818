/*
 * Turns an updater of the nullable callbacks map into an update of the Field that holds this map.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class CallbacksFieldUpdate(
    private val updater: (Map<String, ReferenceOrInstance<Callback>>?) -> Map<String, ReferenceOrInstance<Callback>>?
) : (Field<Map<String, ReferenceOrInstance<Callback>>?>) -> Field<Map<String, ReferenceOrInstance<Callback>>?> {
    /**
     * Wraps the updater in CallbacksMapUpdate and hands it to the field's flatMap.
     */
    override fun invoke(field: Field<Map<String, ReferenceOrInstance<Callback>>?>): Field<Map<String, ReferenceOrInstance<Callback>>?> =
        field.flatMap(CallbacksMapUpdate(updater))
}
