package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object OperationSingleGetter12 : (Wrapper) -> Field<Operation> {
    /**
     * Each call builds its own OperationParseRef12 around Operation.Companion before getSingle
     * runs.
     */
    override fun invoke(param: Wrapper) = param.getSingle(OperationParseRef12(Operation.Companion))
}
