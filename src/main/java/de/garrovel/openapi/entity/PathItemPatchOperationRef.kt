package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Same body as PathItemHeadOperationRef; both delegate to Operation.Companion.parseEntityOpt.
 */
internal class PathItemPatchOperationRef(
    private val receiver: Operation.Companion,
) : (Wrapper) -> Field<Operation> {
    override fun invoke(param: Wrapper) = receiver.parseEntityOpt(param)
}
