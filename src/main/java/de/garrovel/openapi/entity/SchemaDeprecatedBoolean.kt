package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Same getBoolean body as the readOnly and writeOnly getters, but a separate object.
 */
internal object SchemaDeprecatedBoolean : (Wrapper) -> Field<Boolean> {
    override operator fun invoke(wrapper: Wrapper): Field<Boolean> {
        return wrapper.getBoolean()
    }
}
