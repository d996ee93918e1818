/*
 * Turns an updater of the nullable headers map into an update of the Field that holds this map.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class HeadersFieldUpdate(
    private val updater: (Map<String, ReferenceOrInstance<Header>>?) -> Map<String, ReferenceOrInstance<Header>>?
) : (Field<Map<String, ReferenceOrInstance<Header>>?>) -> Field<Map<String, ReferenceOrInstance<Header>>?> {
    /**
     * Wraps the updater in HeadersMapUpdate and hands it to the field's flatMap.
     */
    override fun invoke(field: Field<Map<String, ReferenceOrInstance<Header>>?>): Field<Map<String, ReferenceOrInstance<Header>>?> =
        field.flatMap(HeadersMapUpdate(updater))
}
