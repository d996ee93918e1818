/*
 * Adapts Callback's companion so its reference-or-entity parser can serve as a function value for
 * operation callbacks.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

/**
 * invoke passes the wrapper straight through.
 */
internal class OperationCallbacksParseRefOrEntityRef(val receiver: Callback.Companion) : (@ParameterName("wrapper") Wrapper) -> Field<ReferenceOrInstance<Callback>> {
  override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Callback>> = receiver.parseReferenceOrEntityOpt(wrapper)
}
