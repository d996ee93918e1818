package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Entry point of the trace chain: three getSingle layers run before parseEntityOpt.
 */
internal object PathItemTraceField : (Wrapper) -> Field<Operation> {
    override fun invoke(param: Wrapper) = param.getSingle(PathItemTraceNested)
}
