/*
 * Wraps SingleStringField in a second getSingle, so getSingle applies twice before StringItem
 * reads.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object SingleSingleStringField : (Wrapper) -> Field<String> {
    override fun invoke(wrapper: Wrapper) =
        wrapper.getSingle(SingleStringField)
}
