/*
 * Yields a Field holding a list of ReferenceOrInstance<Parameter> by passing
 * OperationParametersItem to wrapper.getList, so this chain starts with getList rather than
 * getSingle.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object OperationParametersField : (Wrapper) -> Field<List<ReferenceOrInstance<Parameter>>>
    {
  override fun invoke(wrapper: Wrapper): Field<List<ReferenceOrInstance<Parameter>>> {
    return wrapper.getList(OperationParametersItem)
  }
}
