/*
 * Turns an updater of the nullable parameters map into an update of the whole Field that holds
 * this map.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class ParametersFieldUpdate(
    private val updater: (Map<String, ReferenceOrInstance<Parameter>>?) -> Map<String, ReferenceOrInstance<Parameter>>?
) : (Field<Map<String, ReferenceOrInstance<Parameter>>?>) -> Field<Map<String, ReferenceOrInstance<Parameter>>?> {
    /**
     * Wraps the updater in ParametersMapUpdate and hands that step to the field's flatMap.
     */
    override fun invoke(field: Field<Map<String, ReferenceOrInstance<Parameter>>?>): Field<Map<String, ReferenceOrInstance<Parameter>>?> =
        field.flatMap(ParametersMapUpdate(updater))
}
