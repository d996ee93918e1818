package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object OperationSingleGetter11 : (Wrapper) -> Field<Operation> {
    /**
     * Like OperationSingleGetter10, this builds a fresh OperationParseRef11 on each invocation.
     */
    override fun invoke(param: Wrapper) = param.getSingle(OperationParseRef11(Operation.Companion))
}
