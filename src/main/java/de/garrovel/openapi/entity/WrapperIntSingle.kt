package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Adds one getSingle layer around WrapperIntGetter. SchemaMinLengthField adds a second.
 */
internal object WrapperIntSingle : (Wrapper) -> Field<Int> {
    override operator fun invoke(wrapper: Wrapper): Field<Int> {
        return wrapper.getSingle(WrapperIntGetter)
    }
}
