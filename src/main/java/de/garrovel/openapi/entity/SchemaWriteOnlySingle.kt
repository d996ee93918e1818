package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Wraps SchemaWriteOnlyBoolean; the writeOnly chain never refers to readOnly objects.
 */
internal object SchemaWriteOnlySingle : (Wrapper) -> Field<Boolean> {
    override operator fun invoke(wrapper: Wrapper): Field<Boolean> {
        return wrapper.getSingle(SchemaWriteOnlyBoolean)
    }
}
