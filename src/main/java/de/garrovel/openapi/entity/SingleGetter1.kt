package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Adds one getSingle layer around StringLeafGetter1 before the string is read.
 */
internal object SingleGetter1 : (Wrapper) -> Field<String> {
    override fun invoke(param: Wrapper) = param.getSingle(StringLeafGetter1)
}
