/*
 * Parses any security scheme by reading its type and handing the same wrapper to the parser
 * registered for that type.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.parser.jackson.ReferenceParser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.Referenceable

sealed interface SecurityScheme : Referenceable {
    companion object : ReferenceParser<SecurityScheme> {
        override fun parseWrapper(wrapper: Wrapper): SecurityScheme {
            // valueOf matches enum names exactly, so "apiKey" works but "APIKEY" throws; a missing
            // type throws too.
            val type = wrapper.get("type").string.map {
                SecuritySchemeType.valueOf(it)
            }.getOrNull() ?: throw IllegalArgumentException("A security scheme needs a type")

            return type.parser.parseWrapper(wrapper)
        }
    }

    val type: SecuritySchemeType

    fun setReferenceName(name: String): SecurityScheme
}
