package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Identical body to the readOnly and deprecated getters; only object identity differs.
 */
internal object SchemaWriteOnlyBoolean : (Wrapper) -> Field<Boolean> {
    override operator fun invoke(wrapper: Wrapper): Field<Boolean> {
        return wrapper.getBoolean()
    }
}
