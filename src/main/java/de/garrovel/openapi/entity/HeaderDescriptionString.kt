/*
 * Function object that reads a string Field from a Wrapper through getString, holding no state of
 * its own.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.jackson.Wrapper

internal object HeaderDescriptionString : Function1<Wrapper, de.garrovel.openapi.field.Field<kotlin.String>> {
    override fun invoke(p1: Wrapper): de.garrovel.openapi.field.Field<kotlin.String> = p1.getString()
}
