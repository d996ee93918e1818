package de.garrovel.openapi.entity

import de.garrovel.openapi.jackson.Wrapper

/**
 * Wraps HeaderDescriptionString in getSingle, adding one single-value level.
 */
internal object HeaderDescriptionSingle : Function1<Wrapper, de.garrovel.openapi.field.Field<kotlin.String>> {
    override fun invoke(p1: Wrapper): de.garrovel.openapi.field.Field<kotlin.String> = p1.getSingle(HeaderDescriptionString)
}
