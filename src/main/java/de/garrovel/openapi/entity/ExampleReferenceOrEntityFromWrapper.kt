/*
 * Produces a Field of ReferenceOrInstance of Example by handing getSingle a new
 * ExampleReferenceOrEntityReference bound to the Example companion on each call.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object ExampleReferenceOrEntityFromWrapper : Function1<Wrapper,Field<ReferenceOrInstance<Example>>> {
  override operator fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Example>> =
      wrapper.getSingle(ExampleReferenceOrEntityReference(
        Example.Companion) )

}
