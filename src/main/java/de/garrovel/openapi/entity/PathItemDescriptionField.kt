package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Entry point of the description chain: two getSingle layers, then getString.
 */
internal object PathItemDescriptionField : (Wrapper) -> Field<String> {
    override fun invoke(param: Wrapper) = param.getSingle(PathItemDescriptionSingle)
}
