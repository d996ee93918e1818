/*
 * Runs the updater on a parameters map and wraps the result as a new Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class ParametersMapUpdate(
    private val updater: (Map<String, ReferenceOrInstance<Parameter>>?) -> Map<String, ReferenceOrInstance<Parameter>>?
) : (Map<String, ReferenceOrInstance<Parameter>>?) -> Field<Map<String, ReferenceOrInstance<Parameter>>?> {
    /**
     * A null map is passed to the updater as it is, and a null result is still wrapped in a Field.
     */
    override fun invoke(
        value: Map<String, ReferenceOrInstance<Parameter>>?
    ): Field<Map<String, ReferenceOrInstance<Parameter>>?> =
        value.let(updater).let { Field(it) }
}
