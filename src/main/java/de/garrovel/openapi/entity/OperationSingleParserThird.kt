package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * This parses exactly as OperationSingleParser and OperationSingleParserSecond do, so keep all
 * three in step.
 */
internal object OperationSingleParserThird : (Wrapper) -> Field<Operation> {

    override fun invoke(wrapper: Wrapper): Field<Operation> = wrapper.getSingle {
        getSingle {
            getSingle(Operation::parseEntityOpt)
        }
    }
}
