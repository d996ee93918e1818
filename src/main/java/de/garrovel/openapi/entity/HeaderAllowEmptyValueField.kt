package de.garrovel.openapi.entity

import de.garrovel.openapi.jackson.Wrapper

/**
 * Outer getSingle layer over HeaderAllowEmptyValueSingle, giving two nested levels.
 */
internal object HeaderAllowEmptyValueField : Function1<Wrapper, de.garrovel.openapi.field.Field<kotlin.Boolean>> {
    override fun invoke(p1: Wrapper): de.garrovel.openapi.field.Field<kotlin.Boolean> =
        p1.getSingle(HeaderAllowEmptyValueSingle)
}
