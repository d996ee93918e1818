package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Stateless singleton that reads one Responses value through OperationResponsesSingle via getSingle.
 */
internal object SingleResponsesField : (Wrapper) -> Field<Responses> {
    override fun invoke(wrapper: Wrapper): Field<Responses> =
            wrapper.getSingle(OperationResponsesSingle)
}
