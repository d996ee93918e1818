/*
 * Lifts an updater of the nullable ReferenceOrInstance<Schema> items value to whole Fields by
 * flat-mapping each field through ItemsValueUpdate.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class ItemsFieldUpdate(
  private val updater: (ReferenceOrInstance<Schema>?) -> ReferenceOrInstance<Schema>?,
) : (Field<ReferenceOrInstance<Schema>?>) -> Field<ReferenceOrInstance<Schema>?> {
  override fun invoke(field: Field<ReferenceOrInstance<Schema>?>) =
    field.flatMap(ItemsValueUpdate(updater))
}
