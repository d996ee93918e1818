/*
 * First of three nested getSingle calls for Components, going through ComponentsNestedField and
 * ComponentsSingleField down to the companion parser.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

object ComponentsField: (Wrapper) -> Field<Components> {
    override operator fun invoke(wrapper: Wrapper): Field<Components> =
        wrapper.getSingle(ComponentsNestedField)
}
