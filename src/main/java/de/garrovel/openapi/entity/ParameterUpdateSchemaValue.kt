/*
 * Hands the updater a possibly null ReferenceOrInstance of Schema, and because the updater must
 * return a non-null one, the new Field is always built from a value.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class ParameterUpdateSchemaValue(private val updater: (ReferenceOrInstance<Schema>?) -> ReferenceOrInstance<Schema>) : Function1<ReferenceOrInstance<Schema>?, Field<ReferenceOrInstance<Schema>>> {
  override fun invoke(value: ReferenceOrInstance<Schema>?): Field<ReferenceOrInstance<Schema>> =
    Field(updater(value))
}
