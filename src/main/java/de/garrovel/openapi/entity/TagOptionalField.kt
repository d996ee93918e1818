/*
 * Element step for TagListField: getNullOrElse wraps TagSingleField, which leads on to the Tag
 * companion parser.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

object TagOptionalField: (Wrapper) -> Field<Tag> {
    override operator fun invoke(wrapper: Wrapper): Field<Tag> =
        wrapper.getNullOrElse(TagSingleField)
}
