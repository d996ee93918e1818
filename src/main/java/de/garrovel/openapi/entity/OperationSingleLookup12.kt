package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Second getSingle layer of the 12 chain, above OperationSingleGetter12.
 */
internal object OperationSingleLookup12 : (Wrapper) -> Field<Operation> {
    override fun invoke(param: Wrapper) = param.getSingle(OperationSingleGetter12)
}
