package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Innermost boolean reader, where both OperationDeprecated wrappers end.
 */
internal object BooleanValueField : (Wrapper) -> Field<Boolean> {
    override fun invoke(wrapper: Wrapper) =
        wrapper.getBoolean()
}
