/*
 * Entry of the Schema chain: getSingle receives SchemaReferenceOrEntityField, which nests two
 * further getSingle calls before parseReferenceOrEntityOpt runs.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object SchemaReferenceOrEntityOrNull : Function1<Wrapper,Field<ReferenceOrInstance<Schema>>> {
  override operator fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Schema>> =
      wrapper.getSingle(
      SchemaReferenceOrEntityField)

}
