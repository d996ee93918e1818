/*
 * Turns an updater of the nullable request bodies map into an update of the whole Field that holds
 * this map.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class RequestBodiesFieldUpdate(
    private val updater: (Map<String, ReferenceOrInstance<RequestBody>>?) -> Map<String, ReferenceOrInstance<RequestBody>>?
) : (Field<Map<String, ReferenceOrInstance<RequestBody>>?>) -> Field<Map<String, ReferenceOrInstance<RequestBody>>?> {
    /**
     * Wraps the updater in RequestBodiesMapUpdate and hands that step to the field's flatMap.
     */
    override fun invoke(
        field: Field<Map<String, ReferenceOrInstance<RequestBody>>?>
    ): Field<Map<String, ReferenceOrInstance<RequestBody>>?> =
        field.flatMap(RequestBodiesMapUpdate(updater))
}
