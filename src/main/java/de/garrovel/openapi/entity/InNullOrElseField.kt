package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * How to read a parameter field.
 */
internal object InNullOrElseField : (Wrapper) -> Field<In> {

    /**
     * Applies getSingle over InSingleField, which already applies getSingle over InField.
     */
    override fun invoke(wrapper: Wrapper) =
        wrapper.getSingle(InSingleField)
}
