/*
 * Calls getSingle with a new TagEntityOptParser on Tag.Companion each time it is invoked.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

object TagSingleField: (Wrapper) -> Field<Tag> {
    override operator fun invoke(wrapper: Wrapper): Field<Tag> =
        wrapper.getSingle(TagEntityOptParser(Tag.Companion))
}
