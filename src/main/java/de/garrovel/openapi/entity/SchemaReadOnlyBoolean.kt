package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Same body as the writeOnly and deprecated getters, but a distinct object.
 */
internal object SchemaReadOnlyBoolean : (Wrapper) -> Field<Boolean> {
    override operator fun invoke(wrapper: Wrapper): Field<Boolean> {
        return wrapper.getBoolean()
    }
}
