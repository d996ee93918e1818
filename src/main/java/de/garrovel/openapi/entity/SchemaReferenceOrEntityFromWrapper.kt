/*
 * Innermost getSingle call of the Schema chain, given a new SchemaReferenceOrEntityReference bound
 * to the Schema companion on every invocation.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object SchemaReferenceOrEntityFromWrapper : Function1<Wrapper,Field<ReferenceOrInstance<Schema>>> {
  override operator fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Schema>> =
      wrapper.getSingle(
      SchemaReferenceOrEntityReference(
        Schema.Companion) )

}
