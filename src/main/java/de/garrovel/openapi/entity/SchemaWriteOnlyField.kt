package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Outermost object of the writeOnly chain: two getSingle layers over getBoolean.
 */
internal object SchemaWriteOnlyField : (Wrapper) -> Field<Boolean> {
    override operator fun invoke(wrapper: Wrapper): Field<Boolean> {
        return wrapper.getSingle(SchemaWriteOnlySingle)
    }
}
