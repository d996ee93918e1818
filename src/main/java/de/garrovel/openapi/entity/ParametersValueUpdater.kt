package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

/**
 * Applies the list updater to the current parameters, each a reference or an inline Parameter, and
 * wraps the resulting list, or null, in a new Field.
 */
internal class ParametersValueUpdater(
        private val updater: (List<ReferenceOrInstance<Parameter>>?) -> List<ReferenceOrInstance<Parameter>>?,
) : (List<ReferenceOrInstance<Parameter>>?) -> Field<List<ReferenceOrInstance<Parameter>>> {
    override fun invoke(value: List<ReferenceOrInstance<Parameter>>?): Field<List<ReferenceOrInstance<Parameter>>> =
            Field(updater(value))
}
