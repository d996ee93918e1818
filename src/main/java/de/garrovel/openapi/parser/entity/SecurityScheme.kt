package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.parser.jackson.ReferenceParser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.Referenceable

interface SecurityScheme : Referenceable {
    companion object : ReferenceParser<SecurityScheme> {
        override fun parseWrapper(wrapper: Wrapper): SecurityScheme {
            // The "type" value must match an enum constant name exactly; valueOf is case-sensitive
            // and throws otherwise.
            val type = wrapper.get("type").string.map {
                SecuritySchemeType.valueOf(it)
            }.getOrError()

            return type.parser.parseWrapper(wrapper)
        }
    }

    val type: SecuritySchemeType
}
