/*
 * The flatMap step of PathItemParametersFieldUpdater: hands the possibly null parameter list to
 * the updater and wraps whatever it returns, null included, in a new Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class PathItemParametersValueUpdater(private val updater: (List<ReferenceOrInstance<Parameter>?>?) -> List<ReferenceOrInstance<Parameter>?>?) : (List<ReferenceOrInstance<Parameter>?>?) -> Field<List<ReferenceOrInstance<Parameter>?>?> {
  override fun invoke(value: List<ReferenceOrInstance<Parameter>?>?): Field<List<ReferenceOrInstance<Parameter>?>?> = Field(updater(value))
}
