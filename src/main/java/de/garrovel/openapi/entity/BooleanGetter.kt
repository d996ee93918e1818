/*
 * Function object that reads a boolean Field from a Wrapper through its getBoolean call, keeping
 * no state.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.jackson.Wrapper

internal object BooleanGetter : Function1<Wrapper, de.garrovel.openapi.field.Field<kotlin.Boolean>> {
    override fun invoke(p1: Wrapper): de.garrovel.openapi.field.Field<kotlin.Boolean> = p1.getBoolean()
}
