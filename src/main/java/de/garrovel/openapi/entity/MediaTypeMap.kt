/*
 * Yields a Field holding a String-to-MediaType map, with MediaTypeOrNull as the function that
 * getMap is given.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object MediaTypeMap : Function1<Wrapper,Field<Map<String,MediaType>>> {
  override operator fun invoke(wrapper: Wrapper): Field<Map<String,MediaType>> =
      wrapper.getMap(MediaTypeOrNull)

}
