/*
 * Reads a boolean Field by passing BooleanGetter to getSingle, rather than calling getBoolean on
 * the Wrapper directly.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.jackson.Wrapper

internal object HeaderRequiredSingle : Function1<Wrapper, de.garrovel.openapi.field.Field<kotlin.Boolean>> {
    override fun invoke(p1: Wrapper): de.garrovel.openapi.field.Field<kotlin.Boolean> = p1.getSingle(BooleanGetter)
}
