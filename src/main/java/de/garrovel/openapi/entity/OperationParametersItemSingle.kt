/*
 * On every call creates a fresh OperationParametersItemRef bound to Parameter.Companion and passes
 * it to wrapper.getSingle; OperationParametersItem reaches it through getNullOrElse.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object OperationParametersItemSingle : (Wrapper) -> Field<ReferenceOrInstance<Parameter>>
    {
  override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Parameter>> {
    return wrapper.getSingle(OperationParametersItemRef(Parameter.Companion))
  }
}
