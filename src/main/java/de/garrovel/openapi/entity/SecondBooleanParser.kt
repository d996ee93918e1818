package de.garrovel.openapi.entity

import de.garrovel.openapi.jackson.Wrapper

/**
 * Outer getSingle layer over SecondBooleanSingleParser, giving two nested levels.
 */
internal object SecondBooleanParser : Function1<Wrapper, de.garrovel.openapi.field.Field<kotlin.Boolean>> {
    override fun invoke(p1: Wrapper): de.garrovel.openapi.field.Field<kotlin.Boolean> =
        p1.getSingle(SecondBooleanSingleParser)
}
