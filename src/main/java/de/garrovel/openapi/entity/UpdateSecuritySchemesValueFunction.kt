package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

/**
 * Wraps the result of [updater] for a security schemes map into a field.
 *
 * @property updater maps the current security schemes map to the new one
 */
internal class UpdateSecuritySchemesValueFunction(
    private val updater: (Map<String, ReferenceOrInstance<SecurityScheme>>?)
        -> Map<String, ReferenceOrInstance<SecurityScheme>>?
) : (Map<String, ReferenceOrInstance<SecurityScheme>>?) ->
        Field<Map<String, ReferenceOrInstance<SecurityScheme>>> {
    /**
     * The updater may return null; whatever it returns is wrapped by Field.invoke unchanged.
     */
    override fun invoke(value: Map<String, ReferenceOrInstance<SecurityScheme>>?): Field<Map<String, ReferenceOrInstance<SecurityScheme>>> {
        return Field.invoke(updater(value))
    }

}
