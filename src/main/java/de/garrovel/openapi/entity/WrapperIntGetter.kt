/*
 * Plain getInt read with no getSingle layer of its own; WrapperIntSingle wraps it in one.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object WrapperIntGetter : (Wrapper) -> Field<Int> {
    override operator fun invoke(wrapper: Wrapper): Field<Int> {
        return wrapper.getInt()
    }
}
