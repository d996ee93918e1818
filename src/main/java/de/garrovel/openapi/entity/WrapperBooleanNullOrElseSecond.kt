package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Outermost object of the Second chain: two getSingle layers over getBoolean.
 */
internal object WrapperBooleanNullOrElseSecond : (Wrapper) -> Field<Boolean> {
    override operator fun invoke(wrapper: Wrapper): Field<Boolean> {
        return wrapper.getSingle(WrapperBooleanSingleSecond)
    }
}
