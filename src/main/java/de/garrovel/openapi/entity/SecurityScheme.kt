/*
 * Parses security scheme objects by type. The companion reads the "type" string, looks it up as a
 * SecuritySchemeType constant name and hands the whole object to that constant's parser.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.jackson.ReferenceParser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.Referenceable

sealed interface SecurityScheme : Referenceable {
    val type: SecuritySchemeType

    companion object : ReferenceParser<SecurityScheme> {
        override fun parseWrapper(wrapper: Wrapper): SecurityScheme {
            // valueOf is case-sensitive, so a string such as "apikey" matches no constant and
            // throws IllegalArgumentException.
            val typeWrapper = wrapper["type"]
            // the "type" property selects the parser of the concrete scheme
            val securitySchemeType = typeWrapper.string.map(SecuritySchemeType::valueOf).getOrError()
            // The full wrapper is passed on, so the concrete parser sees every property, including
            // "type".
            return securitySchemeType.parser.parseWrapper(wrapper)
        }
    }
}
