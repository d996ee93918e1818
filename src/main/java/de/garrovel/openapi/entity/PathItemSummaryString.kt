package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Innermost link of the PathItemSummaryField chain and the only step that calls getString.
 */
internal object PathItemSummaryString : (Wrapper) -> Field<String> {
    override fun invoke(param: Wrapper) = param.getString()
}
