package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Nests getSingle around ComponentsSingleField, the same shape as PathsNestedField.
 */
object ComponentsNestedField: (Wrapper) -> Field<Components> {
    override operator fun invoke(wrapper: Wrapper): Field<Components> =
        wrapper.getSingle(ComponentsSingleField)
}
