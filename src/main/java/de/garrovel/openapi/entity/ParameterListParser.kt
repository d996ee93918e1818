/*
 * Parses a Wrapper into a Field listing Parameter references or instances.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object ParameterListParser : (Wrapper) -> Field<List<ReferenceOrInstance<Parameter>>> {

    override fun invoke(wrapper: Wrapper): Field<List<ReferenceOrInstance<Parameter>>> = wrapper.getList {
        getNullOrElse {
            // Passed as a function reference, so getSingle receives the parser itself, not its
            // result.
            getSingle(Parameter::parseReferenceOrEntityOpt)
        }
    }
}
