/*
 * Updates a parameter's schema Field, which holds a ReferenceOrInstance of Schema, by flat-mapping
 * it through ParameterUpdateSchemaValue, which applies the updater and rewraps its result.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class ParameterUpdateSchemaField(private val updater: (ReferenceOrInstance<Schema>?) -> ReferenceOrInstance<Schema>) : Function1<Field<ReferenceOrInstance<Schema>>, Field<ReferenceOrInstance<Schema>>> {
  override fun invoke(field: Field<ReferenceOrInstance<Schema>>): Field<ReferenceOrInstance<Schema>> =
    field.flatMap(ParameterUpdateSchemaValue(updater))
}
