package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Identical to PathItemHeadOperationRef and PathItemPatchOperationRef; only the type itself differs.
 */
internal class PathItemTraceOperationRef(
    private val receiver: Operation.Companion,
) : (Wrapper) -> Field<Operation> {
    override fun invoke(param: Wrapper) = receiver.parseEntityOpt(param)
}
