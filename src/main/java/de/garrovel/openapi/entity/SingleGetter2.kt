package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Adds one getSingle layer around StringLeafGetter2, mirroring SingleGetter1 exactly.
 */
internal object SingleGetter2 : (Wrapper) -> Field<String> {
    override fun invoke(param: Wrapper) = param.getSingle(StringLeafGetter2)
}
