/*
 * Produces a MediaType field by giving getSingle a new MediaTypeEntityReference bound to the
 * MediaType companion.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object MediaTypeFromWrapper : Function1<Wrapper,Field<MediaType>> {
  override operator fun invoke(wrapper: Wrapper): Field<MediaType> =
      wrapper.getSingle(MediaTypeEntityReference(
        MediaType.Companion) )

}
