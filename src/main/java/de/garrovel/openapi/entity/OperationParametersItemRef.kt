/*
 * Ends the parameter chain by calling parseReferenceOrEntityOpt on the supplied Parameter
 * companion, so the result is ReferenceOrInstance<Parameter> rather than the bare entity the
 * external-docs and responses chains give.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class OperationParametersItemRef(private val companion:
    Parameter.Companion) : (Wrapper) -> Field<ReferenceOrInstance<Parameter>> {
  override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Parameter>> {
    return companion.parseReferenceOrEntityOpt(wrapper)
  }
}
