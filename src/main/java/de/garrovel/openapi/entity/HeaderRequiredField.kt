package de.garrovel.openapi.entity

import de.garrovel.openapi.jackson.Wrapper

/**
 * Second getSingle layer, nesting over HeaderRequiredSingle's own getSingle.
 */
internal object HeaderRequiredField : Function1<Wrapper, de.garrovel.openapi.field.Field<kotlin.Boolean>> {
    override fun invoke(p1: Wrapper): de.garrovel.openapi.field.Field<kotlin.Boolean> =
        p1.getSingle(HeaderRequiredSingle)
}
