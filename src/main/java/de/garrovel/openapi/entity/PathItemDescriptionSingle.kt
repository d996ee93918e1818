package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Adds one getSingle layer around PathItemDescriptionString, mirroring PathItemSummarySingle exactly.
 */
internal object PathItemDescriptionSingle : (Wrapper) -> Field<String> {
    override fun invoke(param: Wrapper) = param.getSingle(PathItemDescriptionString)
}
