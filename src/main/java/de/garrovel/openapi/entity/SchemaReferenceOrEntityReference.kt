/*
 * Binds the Schema companion into a Wrapper-to-Field function; each call forwards to
 * parseReferenceOrEntityOpt, ending the chain entered through SchemaReferenceOrEntityOrNull.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class SchemaReferenceOrEntityReference constructor( private val receiver: Schema.Companion ) : Function1<Wrapper,Field<ReferenceOrInstance<Schema>>> {
  override operator fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Schema>> {
    return receiver.parseReferenceOrEntityOpt( wrapper)
  }
}
