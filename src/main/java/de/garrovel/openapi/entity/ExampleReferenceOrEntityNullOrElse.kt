/*
 * Passes ExampleReferenceOrEntityFromWrapper to getNullOrElse rather than getSingle; that function
 * then leads through getSingle to the companion's parseReferenceOrEntityOpt.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object ExampleReferenceOrEntityNullOrElse : Function1<Wrapper,Field<ReferenceOrInstance<Example>>> {
  override operator fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Example>> =
      wrapper.getNullOrElse(ExampleReferenceOrEntityFromWrapper)

}
