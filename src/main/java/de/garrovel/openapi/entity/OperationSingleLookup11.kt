package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Wraps OperationSingleGetter11 in one more getSingle layer and holds no state.
 */
internal object OperationSingleLookup11 : (Wrapper) -> Field<Operation> {
    override fun invoke(param: Wrapper) = param.getSingle(OperationSingleGetter11)
}
