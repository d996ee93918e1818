package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object OperationSingleGetter10 : (Wrapper) -> Field<Operation> {
    /**
     * Builds a new OperationParseRef10, bound to Operation.Companion, on every call.
     */
    override fun invoke(param: Wrapper) = param.getSingle(OperationParseRef10(Operation.Companion))
}
