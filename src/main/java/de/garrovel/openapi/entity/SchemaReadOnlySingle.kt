package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * One getSingle layer over SchemaReadOnlyBoolean. SchemaReadOnlyField wraps this in
 * turn.
 */
internal object SchemaReadOnlySingle : (Wrapper) -> Field<Boolean> {
    override operator fun invoke(wrapper: Wrapper): Field<Boolean> {
        return wrapper.getSingle(SchemaReadOnlyBoolean)
    }
}
