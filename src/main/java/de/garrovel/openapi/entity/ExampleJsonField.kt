/*
 * Middle ExampleJson step: ExampleJsonOrNull passes this object to getSingle, and this object
 * passes ExampleJsonFromWrapper to getSingle in turn.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object ExampleJsonField : Function1<Wrapper,Field<de.garrovel.openapi.entity.ExampleJson>> {
  override operator fun invoke(wrapper: Wrapper): Field<de.garrovel.openapi.entity.ExampleJson> =
      wrapper.getSingle(ExampleJsonFromWrapper)

}
