package de.garrovel.openapi.entity

import de.garrovel.openapi.jackson.Wrapper

/**
 * Second getSingle layer, so HeaderDescriptionSingle's getSingle nests inside this one.
 */
internal object HeaderDescriptionField : Function1<Wrapper, de.garrovel.openapi.field.Field<kotlin.String>> {
    override fun invoke(p1: Wrapper): de.garrovel.openapi.field.Field<kotlin.String> =
        p1.getSingle(HeaderDescriptionSingle)
}
