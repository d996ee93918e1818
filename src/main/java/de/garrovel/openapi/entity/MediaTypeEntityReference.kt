/*
 * Turns the MediaType companion's parseEntityOpt into a function value, which MediaTypeFromWrapper
 * uses as its argument to getSingle.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal class MediaTypeEntityReference constructor( private val receiver: MediaType.Companion ) : Function1<Wrapper,Field<MediaType>> {
  override operator fun invoke(wrapper: Wrapper): Field<MediaType> {
    return receiver.parseEntityOpt( wrapper)
  }
}
