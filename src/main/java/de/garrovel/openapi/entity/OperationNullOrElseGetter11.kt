package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Entry point of the 11 chain: three getSingle layers run before parseEntityOpt.
 */
internal object OperationNullOrElseGetter11 : (Wrapper) -> Field<Operation> {
    override fun invoke(param: Wrapper) = param.getSingle(OperationSingleLookup11)
}
