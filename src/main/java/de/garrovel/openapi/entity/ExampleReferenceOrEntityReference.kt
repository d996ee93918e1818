/*
 * Binds the Example companion into a Wrapper-to-Field function whose every call forwards to
 * parseReferenceOrEntityOpt, the last step reached from ExampleReferenceOrEntityFromWrapper.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class ExampleReferenceOrEntityReference constructor( private val receiver: Example.Companion ) : Function1<Wrapper,Field<ReferenceOrInstance<Example>>> {
  override operator fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Example>> {
    return receiver.parseReferenceOrEntityOpt( wrapper)
  }
}
