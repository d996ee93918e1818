/*
 * Reads a boolean Field from a Wrapper via getBoolean, with the same body as BooleanGetter and
 * HeaderDeprecatedBoolean.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.jackson.Wrapper

internal object HeaderAllowEmptyValueBoolean : Function1<Wrapper, de.garrovel.openapi.field.Field<kotlin.Boolean>> {
    override fun invoke(p1: Wrapper): de.garrovel.openapi.field.Field<kotlin.Boolean> = p1.getBoolean()
}
