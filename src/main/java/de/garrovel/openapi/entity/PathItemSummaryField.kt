/*
 * Produces a Field<String> from a Wrapper by passing PathItemSummarySingle to getSingle.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object PathItemSummaryField : (Wrapper) -> Field<String> {
    override fun invoke(param: Wrapper) = param.getSingle(PathItemSummarySingle)
}
