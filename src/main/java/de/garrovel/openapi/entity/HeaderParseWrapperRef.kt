/*
 * Exposes Header.Companion.parseWrapperWithExtensions as a two-argument function. It turns a
 * Wrapper plus an already parsed extension-map Field into a Header.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.jackson.Wrapper

internal class HeaderParseWrapperRef(
    private val companion: Header.Companion
) : Function2<Wrapper, de.garrovel.openapi.field.Field<Map<String, Extension>>, Header> {
    override fun invoke(
        p1: Wrapper,
        p2: de.garrovel.openapi.field.Field<Map<String, Extension>>
    ): Header = companion.parseWrapperWithExtensions(p1, p2)
}
