/*
 * Lifts a parameter-list updater to Field level through flatMap and
 * PathItemParametersValueUpdater; the list and its entries are nullable throughout, so the updater
 * may receive and return null.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class PathItemParametersFieldUpdater(private val updater: (List<ReferenceOrInstance<Parameter>?>?) -> List<ReferenceOrInstance<Parameter>?>?) : (Field<List<ReferenceOrInstance<Parameter>?>?>) -> Field<List<ReferenceOrInstance<Parameter>?>?> {
  override fun invoke(field: Field<List<ReferenceOrInstance<Parameter>?>?>): Field<List<ReferenceOrInstance<Parameter>?>?> = field.flatMap(PathItemParametersValueUpdater(updater))
}
