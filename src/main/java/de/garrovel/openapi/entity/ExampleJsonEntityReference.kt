/*
 * Wraps the ExampleJson companion as a Wrapper-to-Field function, so its parseEntityOpt can be
 * passed wherever getSingle expects a function value.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal class ExampleJsonEntityReference constructor( private val receiver: de.garrovel.openapi.entity.ExampleJson.Companion ) : Function1<Wrapper,Field<de.garrovel.openapi.entity.ExampleJson>> {
  override operator fun invoke(wrapper: Wrapper): Field<de.garrovel.openapi.entity.ExampleJson> {
    return receiver.parseEntityOpt( wrapper)
  }
}
