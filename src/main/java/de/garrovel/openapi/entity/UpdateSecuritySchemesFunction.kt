package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

/**
 * Applies [updater] to the value of a security schemes field, keeping an unset field unset.
 *
 * @property updater maps the current security schemes map to the new one
 */
internal class UpdateSecuritySchemesFunction(
    private val updater: (Map<String, ReferenceOrInstance<SecurityScheme>>?)
        -> Map<String, ReferenceOrInstance<SecurityScheme>>?
) : (Field<Map<String, ReferenceOrInstance<SecurityScheme>>>) ->
        Field<Map<String, ReferenceOrInstance<SecurityScheme>>> {
    /**
     * Same shape as the schemas variant: flatMap passes the current map to the value function,
     * which wraps the updater's result.
     */
    override fun invoke(field: Field<Map<String, ReferenceOrInstance<SecurityScheme>>>): Field<Map<String, ReferenceOrInstance<SecurityScheme>>> {
        return field.flatMap(UpdateSecuritySchemesValueFunction(updater))
    }
}
