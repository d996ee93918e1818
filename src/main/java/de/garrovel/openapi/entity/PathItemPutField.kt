package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * The body matches PathItemPostField and PathItemOptionsField, and editing one leaves the others
 * unchanged.
 */
internal object PathItemPutField : (Wrapper) -> Field<Operation> {

    override fun invoke(wrapper: Wrapper): Field<Operation> = wrapper.getSingle {
        getSingle {
            getSingle(Operation::parseEntityOpt)
        }
    }
}
