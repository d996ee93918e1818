package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Hands StringFromWrapper to getSingle rather than reading directly.
 */
internal object StringFieldFromWrapper : Function1<Wrapper,Field<String>> {
  override operator fun invoke(wrapper: Wrapper): Field<String> {
    return wrapper.getSingle( StringFromWrapper)
  }
}
