package de.garrovel.openapi.entity

import de.garrovel.openapi.jackson.Wrapper

/**
 * Wraps StringGetter in getSingle, adding one single-value level.
 */
internal object StringSingleParser : Function1<Wrapper, de.garrovel.openapi.field.Field<kotlin.String>> {
    override fun invoke(p1: Wrapper): de.garrovel.openapi.field.Field<kotlin.String> = p1.getSingle(StringGetter)
}
