package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object PathItemHeadSingle : (Wrapper) -> Field<Operation> {
    /**
     * Builds a new PathItemHeadOperationRef, bound to Operation.Companion, on every call.
     */
    override fun invoke(param: Wrapper) = param.getSingle(PathItemHeadOperationRef(Operation.Companion))
}
