package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Wraps OperationDeprecatedSingle in getSingle, so two getSingle layers sit above getBoolean.
 */
internal object OperationDeprecatedField : (Wrapper) -> Field<Boolean> {
    override fun invoke(wrapper: Wrapper) =
        wrapper.getSingle(OperationDeprecatedSingle)
}
