/*
 * Adapts Parameter's companion so its reference-or-entity parser can be handed around as a
 * (Wrapper) -> Field function.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

/**
 * invoke only delegates.
 */
internal class OperationParametersParseRefOrEntityRef(val receiver: Parameter.Companion) : (@ParameterName("wrapper") Wrapper) -> Field<ReferenceOrInstance<Parameter>> {
  override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Parameter>> = receiver.parseReferenceOrEntityOpt(wrapper)
}
