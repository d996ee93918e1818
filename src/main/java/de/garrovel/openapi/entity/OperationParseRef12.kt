package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Identical to OperationParseRef10 and 11; only the type itself differs.
 */
internal class OperationParseRef12(
    private val receiver: Operation.Companion,
) : (Wrapper) -> Field<Operation> {
    override fun invoke(param: Wrapper) = receiver.parseEntityOpt(param)
}
