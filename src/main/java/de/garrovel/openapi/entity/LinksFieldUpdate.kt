/*
 * Turns an updater of the nullable links map into an update of the Field that holds this map.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class LinksFieldUpdate(
    private val updater: (Map<String, ReferenceOrInstance<Link>>?) -> Map<String, ReferenceOrInstance<Link>>?
) : (Field<Map<String, ReferenceOrInstance<Link>>?>) -> Field<Map<String, ReferenceOrInstance<Link>>?> {
    /**
     * Wraps the updater in LinksMapUpdate and hands it to the field's flatMap.
     */
    override fun invoke(field: Field<Map<String, ReferenceOrInstance<Link>>?>): Field<Map<String, ReferenceOrInstance<Link>>?> =
        field.flatMap(LinksMapUpdate(updater))
}
