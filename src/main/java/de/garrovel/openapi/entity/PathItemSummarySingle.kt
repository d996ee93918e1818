package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Adds one getSingle layer around PathItemSummaryString before the string is read.
 */
internal object PathItemSummarySingle : (Wrapper) -> Field<String> {
    override fun invoke(param: Wrapper) = param.getSingle(PathItemSummaryString)
}
