/*
 * Reads an Operation Field from a Wrapper through three nested getSingle calls, the innermost
 * applying Operation::parseEntityOpt.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object PathItemPostField : (Wrapper) -> Field<Operation> {

    override fun invoke(wrapper: Wrapper): Field<Operation> = wrapper.getSingle {
        getSingle {
            getSingle(Operation::parseEntityOpt)
        }
    }
}
