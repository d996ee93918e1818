/*
 * Lets Paths.Companion.parseEntityOpt be passed as a (Wrapper) -> Field<Paths> function, as
 * PathsSingleField does with getSingle.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

class PathsEntityOptParser(private val companion: Paths.Companion): (Wrapper) -> Field<Paths> {
    override operator fun invoke(wrapper: Wrapper): Field<Paths> =
        companion.parseEntityOpt(wrapper)
}
