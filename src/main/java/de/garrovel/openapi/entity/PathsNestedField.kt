/*
 * Middle getSingle layer for Paths, between PathsField above and PathsSingleField below.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

object PathsNestedField: (Wrapper) -> Field<Paths> {
    override operator fun invoke(wrapper: Wrapper): Field<Paths> =
        wrapper.getSingle(PathsSingleField)
}
