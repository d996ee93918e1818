/*
 * Applies the updater to the nullable ReferenceOrInstance<Schema> items value and wraps its
 * result, which may be null, in a new Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class ItemsValueUpdate(private val updater: (ReferenceOrInstance<Schema>?) -> ReferenceOrInstance<Schema>?) : (ReferenceOrInstance<Schema>?) -> Field<ReferenceOrInstance<Schema>?> {
  override fun invoke(value: ReferenceOrInstance<Schema>?) = Field(updater(value))
}
