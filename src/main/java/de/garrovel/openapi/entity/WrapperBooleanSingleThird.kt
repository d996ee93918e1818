package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * One getSingle layer over WrapperBooleanGetterThird, never over the other getters.
 */
internal object WrapperBooleanSingleThird : (Wrapper) -> Field<Boolean> {
    override operator fun invoke(wrapper: Wrapper): Field<Boolean> {
        return wrapper.getSingle(WrapperBooleanGetterThird)
    }
}
