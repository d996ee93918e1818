/*
 * Middle Schema step: SchemaReferenceOrEntityOrNull hands this object to getSingle, and this
 * object hands SchemaReferenceOrEntityFromWrapper to getSingle again.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object SchemaReferenceOrEntityField : Function1<Wrapper,Field<ReferenceOrInstance<Schema>>> {
  override operator fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Schema>> =
      wrapper.getSingle(
      SchemaReferenceOrEntityFromWrapper)

}
