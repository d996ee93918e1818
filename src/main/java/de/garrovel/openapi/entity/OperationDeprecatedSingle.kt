package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Applies getSingle once over BooleanValueField, and OperationDeprecatedField adds the second
 * layer.
 */
internal object OperationDeprecatedSingle : (Wrapper) -> Field<Boolean> {
    override fun invoke(wrapper: Wrapper) =
        wrapper.getSingle(BooleanValueField)
}
