package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Hands ParameterNameString to getSingle rather than reading directly.
 */
internal object ParameterNameSingle : Function1<Wrapper,Field<String>> {
  override operator fun invoke(wrapper: Wrapper): Field<String> {
    return wrapper.getSingle( ParameterNameString)
  }
}
