package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

/**
 * Applies [updater] to the value of a schemas field, keeping an unset field unset.
 *
 * @property updater maps the current schemas map to the new one
 */
internal class UpdateSchemasFunction(
    private val updater: (Map<String, ReferenceOrInstance<Schema>>?) -> Map<String, ReferenceOrInstance<Schema>>?
) : (Field<Map<String, ReferenceOrInstance<Schema>>>) ->
        Field<Map<String, ReferenceOrInstance<Schema>>> {
    /**
     * flatMap passes the current map to the value function, which builds the replacement field
     * from the updater's result.
     */
    override fun invoke(field: Field<Map<String, ReferenceOrInstance<Schema>>>): Field<Map<String, ReferenceOrInstance<Schema>>> {
        return field.flatMap(UpdateSchemasValueFunction(updater))
    }
}
