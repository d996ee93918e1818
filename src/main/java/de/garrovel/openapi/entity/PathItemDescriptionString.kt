package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Same body as PathItemSummaryString and the innermost getString step of the description chain.
 */
internal object PathItemDescriptionString : (Wrapper) -> Field<String> {
    override fun invoke(param: Wrapper) = param.getString()
}
