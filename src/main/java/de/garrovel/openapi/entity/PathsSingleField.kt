/*
 * Innermost getSingle layer for Paths; builds a new PathsEntityOptParser on Paths.Companion on
 * each call.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

object PathsSingleField: (Wrapper) -> Field<Paths> {
    override operator fun invoke(wrapper: Wrapper): Field<Paths> =
        wrapper.getSingle(PathsEntityOptParser(Paths.Companion))
}
