package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * How to read a parameter field.
 */
internal object InSingleField : (Wrapper) -> Field<In> {

    /**
     * Wraps InField in getSingle, and InNullOrElseField wraps this object again.
     */
    override fun invoke(wrapper: Wrapper) =
        wrapper.getSingle(InField)
}
