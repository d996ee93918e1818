package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Outermost object of the deprecated chain: two getSingle layers over getBoolean.
 */
internal object SchemaDeprecatedField : (Wrapper) -> Field<Boolean> {
    override operator fun invoke(wrapper: Wrapper): Field<Boolean> {
        return wrapper.getSingle(SchemaDeprecatedSingle)
    }
}
