package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Wraps ParameterNameSingle in another getSingle, so getSingle applies twice before getString.
 */
internal object ParameterNameField : Function1<Wrapper,Field<String>> {
  override operator fun invoke(wrapper: Wrapper): Field<String> {
    return wrapper.getSingle( ParameterNameSingle)
  }
}
