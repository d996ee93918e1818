/*
 * Calls getList with TagOptionalField as the per-element function, giving a Field holding a Tag
 * list.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

object TagListField: (Wrapper) -> Field<List<Tag>> {
    override operator fun invoke(wrapper: Wrapper): Field<List<Tag>> =
        wrapper.getList(TagOptionalField)
}
