package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Wraps WrapperBooleanGetterSecond; the Second chain never refers to First objects.
 */
internal object WrapperBooleanSingleSecond : (Wrapper) -> Field<Boolean> {
    override operator fun invoke(wrapper: Wrapper): Field<Boolean> {
        return wrapper.getSingle(WrapperBooleanGetterSecond)
    }
}
