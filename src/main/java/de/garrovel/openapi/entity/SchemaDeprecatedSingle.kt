package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * One getSingle layer over SchemaDeprecatedBoolean, never over the other getters.
 */
internal object SchemaDeprecatedSingle : (Wrapper) -> Field<Boolean> {
    override operator fun invoke(wrapper: Wrapper): Field<Boolean> {
        return wrapper.getSingle(SchemaDeprecatedBoolean)
    }
}
