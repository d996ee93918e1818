/*
 * Adapts HeaderStyle.Companion.fromString into a String-to-HeaderStyle function, and leaves all
 * string handling to fromString.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.common.types.HeaderStyle

class HeaderStyleFromString(
    private val companion: HeaderStyle.Companion
) : Function1<String, HeaderStyle> {
    override fun invoke(p1: String): HeaderStyle {
        return companion.fromString(p1)
    }
}
