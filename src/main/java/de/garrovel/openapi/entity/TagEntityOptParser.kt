/*
 * Adapts Tag.Companion.parseEntityOpt into a function value that TagSingleField hands to
 * getSingle.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

class TagEntityOptParser(private val companion: Tag.Companion): (Wrapper) -> Field<Tag> {
    override operator fun invoke(wrapper: Wrapper): Field<Tag> =
        companion.parseEntityOpt(wrapper)
}
