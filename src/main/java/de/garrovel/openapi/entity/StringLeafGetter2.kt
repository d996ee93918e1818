package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Same body as StringLeafGetter1 and the innermost getString step of the second chain.
 */
internal object StringLeafGetter2 : (Wrapper) -> Field<String> {
    override fun invoke(param: Wrapper) = param.getString()
}
