/*
 * Turns an updater of the nullable examples map into an update of the Field that holds this map.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class ExamplesFieldUpdate(
    private val updater: (Map<String, ReferenceOrInstance<Example>>?) -> Map<String, ReferenceOrInstance<Example>>?
) : (Field<Map<String, ReferenceOrInstance<Example>>?>) -> Field<Map<String, ReferenceOrInstance<Example>>?> {
    /**
     * Wraps the updater in ExamplesMapUpdate and hands it to the field's flatMap.
     */
    override fun invoke(field: Field<Map<String, ReferenceOrInstance<Example>>?>): Field<Map<String, ReferenceOrInstance<Example>>?> =
        field.flatMap(ExamplesMapUpdate(updater))
}
