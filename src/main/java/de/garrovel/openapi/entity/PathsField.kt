/*
 * Outermost of three nested getSingle calls for Paths, going through PathsNestedField and
 * PathsSingleField.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

object PathsField: (Wrapper) -> Field<Paths> {
    override operator fun invoke(wrapper: Wrapper): Field<Paths> =
        wrapper.getSingle(PathsNestedField)
}
