/*
 * Innermost getSingle layer for Components, building a fresh ComponentsEntityOptParser around
 * Components.Companion on every call.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

object ComponentsSingleField: (Wrapper) -> Field<Components> {
    override operator fun invoke(wrapper: Wrapper): Field<Components> =
        wrapper.getSingle(ComponentsEntityOptParser(Components.Companion))
}
