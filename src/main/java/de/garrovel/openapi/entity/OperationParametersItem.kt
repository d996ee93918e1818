/*
 * Reader passed to wrapper.getList by OperationParametersField; it hands
 * OperationParametersItemSingle to wrapper.getNullOrElse, the only use of getNullOrElse in these
 * files.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object OperationParametersItem : (Wrapper) -> Field<ReferenceOrInstance<Parameter>> {
  override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Parameter>> {
    return wrapper.getNullOrElse(OperationParametersItemSingle)
  }
}
