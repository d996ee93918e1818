package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * This parses exactly as PathItemPutField and PathItemPostField do, so keep all
 * three in step.
 */
internal object PathItemOptionsField : (Wrapper) -> Field<Operation> {

    override fun invoke(wrapper: Wrapper): Field<Operation> = wrapper.getSingle {
        getSingle {
            getSingle(Operation::parseEntityOpt)
        }
    }
}
