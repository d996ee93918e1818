package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Outermost object of the Third chain: two getSingle layers over getBoolean.
 */
internal object WrapperBooleanNullOrElseThird : (Wrapper) -> Field<Boolean> {
    override operator fun invoke(wrapper: Wrapper): Field<Boolean> {
        return wrapper.getSingle(WrapperBooleanSingleThird)
    }
}
