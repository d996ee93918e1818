/*
 * Links MediaTypeMap to MediaTypeFromWrapper by passing the latter to getNullOrElse for each
 * wrapper it receives.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object MediaTypeOrNull : Function1<Wrapper,Field<MediaType>> {
  override operator fun invoke(wrapper: Wrapper): Field<MediaType> =
      wrapper.getNullOrElse(MediaTypeFromWrapper)

}
