/*
 * Reads a Boolean field through two nested getSingle levels of the wrapper, calling getBoolean
 * innermost.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

class SchemaNullableField : Function1<Wrapper, Field<Boolean>> {
    override operator fun invoke(wrapper: Wrapper): Field<Boolean> =
        wrapper.getSingle { getSingle { getBoolean() } }
}
