package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Second getSingle layer of the trace chain, above PathItemTraceSingle.
 */
internal object PathItemTraceNested : (Wrapper) -> Field<Operation> {
    override fun invoke(param: Wrapper) = param.getSingle(PathItemTraceSingle)
}
