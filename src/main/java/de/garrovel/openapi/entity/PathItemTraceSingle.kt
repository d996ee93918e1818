package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object PathItemTraceSingle : (Wrapper) -> Field<Operation> {
    /**
     * Each call builds its own PathItemTraceOperationRef around Operation.Companion before getSingle
     * runs.
     */
    override fun invoke(param: Wrapper) = param.getSingle(PathItemTraceOperationRef(Operation.Companion))
}
