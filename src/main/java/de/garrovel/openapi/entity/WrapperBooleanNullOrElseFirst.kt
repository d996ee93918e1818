package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Outermost object of the First chain: two getSingle layers over getBoolean.
 */
internal object WrapperBooleanNullOrElseFirst : (Wrapper) -> Field<Boolean> {
    override operator fun invoke(wrapper: Wrapper): Field<Boolean> {
        return wrapper.getSingle(WrapperBooleanSingleFirst)
    }
}
