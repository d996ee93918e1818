package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

/**
 * Wraps the result of [updater] for a schemas map into a field.
 *
 * @property updater maps the current schemas map to the new one
 */
internal class UpdateSchemasValueFunction(
    private val updater: (Map<String, ReferenceOrInstance<Schema>>?) -> Map<String, ReferenceOrInstance<Schema>>?
) : (Map<String, ReferenceOrInstance<Schema>>?) -> Field<Map<String, ReferenceOrInstance<Schema>>> {
    /**
     * The updater gets the bare map, which may be null, and its result is wrapped again without
     * further checks.
     */
    override fun invoke(value: Map<String, ReferenceOrInstance<Schema>>?): Field<Map<String, ReferenceOrInstance<Schema>>> {
        return Field.invoke(updater(value))
    }
}
