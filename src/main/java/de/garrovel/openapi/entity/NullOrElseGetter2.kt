package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Entry point of the second string chain: two getSingle layers, then getString.
 */
internal object NullOrElseGetter2 : (Wrapper) -> Field<String> {
    override fun invoke(param: Wrapper) = param.getSingle(SingleGetter2)
}
