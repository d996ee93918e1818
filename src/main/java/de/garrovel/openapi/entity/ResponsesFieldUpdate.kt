/*
 * Turns an updater of the nullable responses map into an update of the Field that holds this map.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class ResponsesFieldUpdate(
    private val updater: (Map<String, ReferenceOrInstance<Response>>?) -> Map<String, ReferenceOrInstance<Response>>?
) : (Field<Map<String, ReferenceOrInstance<Response>>?>) -> Field<Map<String, ReferenceOrInstance<Response>>?> {
    /**
     * Wraps the updater in ResponsesMapUpdate and hands it to the field's flatMap.
     */
    override fun invoke(field: Field<Map<String, ReferenceOrInstance<Response>>?>): Field<Map<String, ReferenceOrInstance<Response>>?> =
        field.flatMap(ResponsesMapUpdate(updater))
}
