package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

/**
 * Updates the parameter list held in a Field: flatMap hands the current list, which may be null,
 * to ParametersValueUpdater, and the returned Field carries the new list. Each element is a
 * reference or an inline Parameter.
 */
internal class ParametersFieldUpdater(
        private val updater: (List<ReferenceOrInstance<Parameter>>?) -> List<ReferenceOrInstance<Parameter>>?,
) : (Field<List<ReferenceOrInstance<Parameter>>>) -> Field<List<ReferenceOrInstance<Parameter>>> {
    override fun invoke(field: Field<List<ReferenceOrInstance<Parameter>>>): Field<List<ReferenceOrInstance<Parameter>>> =
            field.flatMap(ParametersValueUpdater(updater))
}
