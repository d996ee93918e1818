/*
 * Adapts Components.Companion.parseWrapperWithExtensions to a two-argument function, passing the
 * wrapper and the extensions field through unchanged to produce Components.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal class ComponentsParseWrapperRef(
    private val companion: Components.Companion
) : Function2<Wrapper, Field<Map<String, Extension>>, Components> {
    override fun invoke(wrapper: Wrapper, field: Field<Map<String, Extension>>) = companion.parseWrapperWithExtensions(wrapper, field)
}
