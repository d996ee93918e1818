package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object PathItemPatchSingle : (Wrapper) -> Field<Operation> {
    /**
     * Like PathItemHeadSingle, this builds a fresh PathItemPatchOperationRef on each invocation.
     */
    override fun invoke(param: Wrapper) = param.getSingle(PathItemPatchOperationRef(Operation.Companion))
}
